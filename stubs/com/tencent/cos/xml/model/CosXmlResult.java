package com.tencent.cos.xml.model;

/** Stand-in for the Tencent COS SDK's call result (com.tencent.cos.xml.model.CosXmlResult). */
public class CosXmlResult {
    public String accessUrl;
    public String httpMessage;
}
