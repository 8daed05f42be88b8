package com.tencent.cos.xml.model.tag.pic;

import java.util.List;

/** Stand-in for the Tencent COS SDK's image-processing settings (com.tencent.cos.xml.model.tag.pic.PicOperations). */
public class PicOperations {
    public final boolean isPicInfo;
    public final List<PicOperationRule> rules;

    public PicOperations(boolean isPicInfo, List<PicOperationRule> rules) {
        this.isPicInfo = isPicInfo;
        this.rules = rules;
    }
}
