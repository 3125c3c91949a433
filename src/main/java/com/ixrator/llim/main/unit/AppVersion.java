/*
 * Mutable holder for an app version's details: update text, version name, two integer version
 * codes and a download address. The public no-argument constructor and one getter/setter pair per
 * field let bean-style mappers create and fill it.
 */
package com.ixrator.llim.main.unit;

public class AppVersion {
    /**
     * Every field stays null or 0 until its setter runs.
     */
    private String update_content;
    private String version_name;
    private int version_min_code;// 版本号
    private int version_new_code;
    private String download_url;

    public AppVersion() {
    }

    public String getUpdate_content() {
        return update_content;
    }

    public void setUpdate_content(String update_content) {
        this.update_content = update_content;
    }

    public String getVersion_name() {
        return version_name;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    public int getVersion_min_code() {
        return version_min_code;
    }

    public void setVersion_min_code(int version_min_code) {
        this.version_min_code = version_min_code;
    }

    public int getVersion_new_code() {
        return version_new_code;
    }

    public void setVersion_new_code(int version_new_code) {
        this.version_new_code = version_new_code;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }
}
