package com.dornenex.toolsutils.aliyun;

import java.io.Serializable;

/**
 * Temporary object-storage credentials (common/getStstoken, common/getAwsStstoken): the key pair and
 * token, the endpoint and bucket, the folder to upload into and the public domain of the files.
 */
public class AliYunStsVo implements Serializable {
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    private String endPoint;
    private String bucketName;
    private String dir;
    private String domain;
    private String region;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getDir() {
        return dir;
    }

    public String getDomain() {
        return domain;
    }

    public String getRegion() {
        return region;
    }
}
