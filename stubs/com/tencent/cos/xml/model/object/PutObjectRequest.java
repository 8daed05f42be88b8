package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.model.tag.pic.PicOperations;

import java.io.InputStream;

/** Stand-in for the Tencent COS SDK's upload request (com.tencent.cos.xml.model.object.PutObjectRequest). */
public class PutObjectRequest {
    public final String bucket, cosPath;
    public final InputStream source;
    public String region;
    public PicOperations picOperations;

    public PutObjectRequest(String bucket, String cosPath, InputStream source) {
        this.bucket = bucket;
        this.cosPath = cosPath;
        this.source = source;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setPicOperations(PicOperations picOperations) {
        this.picOperations = picOperations;
    }
}
