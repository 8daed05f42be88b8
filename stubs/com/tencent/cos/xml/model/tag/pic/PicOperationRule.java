package com.tencent.cos.xml.model.tag.pic;

/** Stand-in for the Tencent COS SDK's image-processing rule (com.tencent.cos.xml.model.tag.pic.PicOperationRule). */
public class PicOperationRule {
    public final String fileId, rule;

    public PicOperationRule(String fileId, String rule) {
        this.fileId = fileId;
        this.rule = rule;
    }
}
