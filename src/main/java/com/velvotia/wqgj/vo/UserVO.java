/*
 * Holds one user's profile values and server and socket settings as a plain serializable bean with
 * no logic of its own. Each field is read and written only through its own getter and setter, with
 * no validation, defaults or derived values, so every field stays null until a setter assigns it.
 * Because it implements Serializable, an instance can be written to a byte stream and rebuilt from
 * one with all its fields. That requires every field type to be serializable as well, and all of
 * them here are String, Long or Boolean.
 */
package com.velvotia.wqgj.vo;

import java.io.Serializable;

public class UserVO implements Serializable {

    /**
     * Fixed version number checked during deserialization. Compatible changes such as adding a
     * field still load streams written under 1L, while changing this value makes previously
     * serialized instances fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Times, dates and versions in this class are kept as raw strings. The bean neither parses nor
     * checks their format, so any comparison or arithmetic on them is left to callers.
     */
    private String loginTime;
    private String companyName;
    private String skinPath;
    private String name;
    /**
     * Boxed Long, so an unset id is null rather than 0, and a caller that unboxes it must check
     * for null first.
     */
    private Long   id;
    private String secretkey;
    private String mobile;
    private String mjsServerUri;
    private String fileServerUri;
    private String controlFserverUrl;
    private String iccid;
    private String imei;
    private String socketIpaddress;
    /**
     * The port is a String, so code opening a socket has to parse it, e.g. "8080" to 8080.
     * Integer.parseInt throws NumberFormatException on a malformed or null value.
     */
    private String socketPort;
    private String conscientiousUser;
    private String conscientiousMobile;
    private String headImg;
    private String sockethttp;
    /**
     * Boxed Boolean flags have three states, and null means never set. Writing if (getCamera())
     * throws NullPointerException on an unset value, while Boolean.TRUE.equals(getCamera()) treats
     * null as false.
     */
    private Boolean camera;
    private Boolean album;
    /**
     * Underscored field names keep that spelling in their accessors (getInfo_submit_id), so
     * JavaBeans-style name matching sees the property as info_submit_id.
     */
    private String info_submit_id;
    private String info_submit_name;
    private String xxpt_path;
    private String status;
    private String roleName;
    private String deptName;
    private String valdate;
    /**
     * usableVersion and useingVersion are two independent strings; nothing here compares them or
     * keeps them in step.
     */
    private String usableVersion;
    private String useingVersion;
    private String work_submit_id;
    private String work_submit_name;
    private String news_website;


    public String getUseingVersion() {
        return useingVersion;
    }

    /**
     * Setters store the given reference as is, with no trim, copy or null check, so passing null
     * clears the field.
     */
    public void setUseingVersion(String useingVersion) {
        this.useingVersion = useingVersion;
    }

    public String getUsableVersion() {
        return usableVersion;
    }

    public void setUsableVersion(String usableVersion) {
        this.usableVersion = usableVersion;
    }

    public String getValdate() {
        return valdate;
    }

    public void setValdate(String valdate) {
        this.valdate = valdate;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getXxpt_path() {
        return xxpt_path;
    }

    public void setXxpt_path(String xxpt_path) {
        this.xxpt_path = xxpt_path;
    }

    public Boolean getCamera() {
        return camera;
    }

    public void setCamera(Boolean camera) {
        this.camera = camera;
    }

    public Boolean getAlbum() {
        return album;
    }

    public void setAlbum(Boolean album) {
        this.album = album;
    }

    public String getInfo_submit_id() {
        return info_submit_id;
    }

    public void setInfo_submit_id(String info_submit_id) {
        this.info_submit_id = info_submit_id;
    }

    public String getInfo_submit_name() {
        return info_submit_name;
    }

    public void setInfo_submit_name(String info_submit_name) {
        this.info_submit_name = info_submit_name;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getSkinPath() {
        return skinPath;
    }

    public void setSkinPath(String skinPath) {
        this.skinPath = skinPath;
    }

    public String getControlFserverUrl() {
        return controlFserverUrl;
    }

    public void setControlFserverUrl(String controlFserverUrl) {
        this.controlFserverUrl = controlFserverUrl;
    }

    public String getFileServerUri() {
        return fileServerUri;
    }

    public void setFileServerUri(String fileServerUri) {
        this.fileServerUri = fileServerUri;
    }

    public String getMjsServerUri() {
        return mjsServerUri;
    }

    public void setMjsServerUri(String mjsServerUri) {
        this.mjsServerUri = mjsServerUri;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSecretkey() {
        return secretkey;
    }

    public void setSecretkey(String secretkey) {
        this.secretkey = secretkey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIccid() {
        return iccid;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getSocketIpaddress() {
        return socketIpaddress;
    }

    public void setSocketIpaddress(String socketIpaddress) {
        this.socketIpaddress = socketIpaddress;
    }

    public String getSocketPort() {
        return socketPort;
    }

    public void setSocketPort(String socketPort) {
        this.socketPort = socketPort;
    }

    public String getConscientiousUser() {
        return conscientiousUser;
    }

    public void setConscientiousUser(String conscientiousUser) {
        this.conscientiousUser = conscientiousUser;
    }

    public String getConscientiousMobile() {
        return conscientiousMobile;
    }

    public void setConscientiousMobile(String conscientiousMobile) {
        this.conscientiousMobile = conscientiousMobile;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getSockethttp() {
        return sockethttp;
    }

    public void setSockethttp(String sockethttp) {
        this.sockethttp = sockethttp;
    }

    public String getWork_submit_id() {
        return work_submit_id;
    }

    public void setWork_submit_id(String work_submit_id) {
        this.work_submit_id = work_submit_id;
    }

    public String getWork_submit_name() {
        return work_submit_name;
    }

    public void setWork_submit_name(String work_submit_name) {
        this.work_submit_name = work_submit_name;
    }

    public String getNews_website() {
        return news_website;
    }

    public void setNews_website(String news_website) {
        this.news_website = news_website;
    }
}
