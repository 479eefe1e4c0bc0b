/*
 * Bean for one area-code entry with getters and setters named after its underscore-style fields.
 */
package com.aldezo.communityclient.model;

/**
 * Every field is a String, including dateline and audit, so callers must parse any numeric or flag
 * value themselves.
 */
public class AreaCode {
    private String code_id;
    private String code_name;
    private String pinyin;
    private String dateline;
    private String code_code;
    private String audit;

    public String getCode_id() {
        return code_id;
    }

    public void setCode_id(String code_id) {
        this.code_id = code_id;
    }

    public String getCode_name() {
        return code_name;
    }

    public void setCode_name(String code_name) {
        this.code_name = code_name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public String getCode_code() {
        return code_code;
    }

    public void setCode_code(String code_code) {
        this.code_code = code_code;
    }

    public String getAudit() {
        return audit;
    }

    public void setAudit(String audit) {
        this.audit = audit;
    }
}
