/*
 * Comment record that implements Serializable. Java serialization of a filled instance also needs
 * CommentPhoto to be serializable, because of the photo and comment_photos lists.
 */
package com.aldezo.communityclient.model;

import java.io.Serializable;
import java.util.List;

public class ShopComment implements Serializable{

    public String comment_id;

    public String uid;
    /** 口味评分 */
    public String score_kouwei;

    public String score_fuwu;

    public String content;

    public String reply;

    public String reply_time;

    public String dateline;

    public String face;

    public String nickname;

    public String score;

    public List<CommentPhoto> photo;

    public List<CommentPhoto> comment_photos;

    public ShopComment() {
    }
}
