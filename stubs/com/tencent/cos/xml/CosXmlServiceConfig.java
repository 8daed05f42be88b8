package com.tencent.cos.xml;

/** Stand-in for the Tencent COS SDK's service settings (com.tencent.cos.xml.CosXmlServiceConfig): region and scheme. */
public class CosXmlServiceConfig {
    public final String region;
    public final boolean https;

    private CosXmlServiceConfig(Builder b) {
        region = b.region;
        https = b.https;
    }

    public static class Builder {
        private String region;
        private boolean https;

        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }

        public Builder isHttps(boolean https) {
            this.https = https;
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig(this);
        }
    }
}
