/*
 * Serializable request holding a long mills value and a pkg string, exposed through plain getters
 * and setters with no checks.
 */
package com.sun.common.model.dto.oss;

import java.io.Serializable;

public class GetCredentialReqDto implements Serializable {
    private long mills;
    private String pkg;

    public long getMills() {
        return this.mills;
    }

    public String getPkg() {
        return this.pkg;
    }

    public void setMills(long mills) {
        this.mills = mills;
    }

    public void setPkg(String str) {
        this.pkg = str;
    }
}
