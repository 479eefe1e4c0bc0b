/*
 * Serializable pair of a photo id and its photo string.
 */
package com.aldezo.communityclient.model;

import java.io.Serializable;

public class CommentPhoto implements Serializable {

    public String photo_id;
    public String photo;
}
