package com.aldezo.communityclient.model;

/**
 * 分享类
 */
public class ShareInfos {
    /** 分享标题 */
    public String share_title;
    /** 分享文字内容 */
    public String share_content;
    /** 分享链接 */
    public String share_url = "";
    /** 分享图片 */
    public String share_photo;
}
