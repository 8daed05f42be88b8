/*
 * Holds the temporary secret id, key and session token, their start and expiry times, and the
 * bucket and region they apply to, all settable through Lombok.
 */
package com.sun.common.model.dto.oss;

import lombok.Getter;
import lombok.Setter;

/** Temporary credentials for the object storage. */
@Getter
@Setter
public class GetCredentialRespDto {
    private String tmpSecretId;
    private String tmpSecretKey;
    private String sessionToken;
    private long startTime;
    private long expiredTime;
    private String bucket;
    private String region;
}
