/*
 * Mutable record of the signed-in user, turned to and from JSON by ParseUtil with Gson, which maps
 * each field by its own name. Renaming a field therefore renames its JSON key. A record stored
 * under the old key then reads back with that field at its default. No field is checked or derived
 * here; every getter returns exactly what was last set or parsed.
 */
package com.torderix.metro.sharedata.model;

/**
 * The signed-in user as the app keeps it (UserManager stores it as JSON).
 */
public class BwtUserInfo {

    /**
     * The String fields stay null when their key is absent from the parsed JSON, so readers must
     * allow for null rather than an empty string.
     */
    private String userId;
    private String regDate;
    private String mobile;
    /**
     * Primitive fields cannot be null. A key missing from the JSON leaves them at 0, and the same
     * holds for the numeric fields below.
     */
    private int idType;
    private String idNo;
    private int sex;
    private String birthday;
    private String userName;
    private String imagePath;
    private String profession;
    private int cityId;
    private String cityName;
    private String nickname;
    private String shareId;
    /**
     * The four realName flags are separate booleans with no rule tying them together. A missing
     * key reads as false, which cannot be told apart from a stored false.
     */
    private boolean realNameAuth;
    private boolean realNameChk;
    private boolean realNameOpen;
    private boolean realNameReg;
    private int couponNum;
    private int userMeter;
    /**
     * Held as a long, unlike the other counters, so values above the int range survive a JSON
     * round trip. It keeps whatever number the JSON holds, with no unit conversion.
     */
    private long userMoney;
    private boolean intelligentFee;
    private int subwayMeter;
    /**
     * Both distance fields are doubles and keep the JSON value unrounded. A missing key gives 0.0.
     */
    private double sumDistance;
    private int stepNumber;
    private double sumDistanceHistory;

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getRegDate() { return regDate; }
    public void setRegDate(String regDate) { this.regDate = regDate; }
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public int getIdType() { return idType; }
    public void setIdType(int idType) { this.idType = idType; }
    public String getIdNo() { return idNo; }
    public void setIdNo(String idNo) { this.idNo = idNo; }
    public int getSex() { return sex; }
    public void setSex(int sex) { this.sex = sex; }
    public String getBirthday() { return birthday; }
    public void setBirthday(String birthday) { this.birthday = birthday; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getImagePath() { return imagePath; }
    public void setImagePath(String imagePath) { this.imagePath = imagePath; }
    public String getProfession() { return profession; }
    public void setProfession(String profession) { this.profession = profession; }
    public int getCityId() { return cityId; }
    public void setCityId(int cityId) { this.cityId = cityId; }
    public String getCityName() { return cityName; }
    public void setCityName(String cityName) { this.cityName = cityName; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getShareId() { return shareId; }
    public void setShareId(String shareId) { this.shareId = shareId; }
    public boolean isRealNameAuth() { return realNameAuth; }
    public void setRealNameAuth(boolean realNameAuth) { this.realNameAuth = realNameAuth; }
    public boolean isRealNameChk() { return realNameChk; }
    public void setRealNameChk(boolean realNameChk) { this.realNameChk = realNameChk; }
    public boolean isRealNameOpen() { return realNameOpen; }
    public void setRealNameOpen(boolean realNameOpen) { this.realNameOpen = realNameOpen; }
    public boolean isRealNameReg() { return realNameReg; }
    public void setRealNameReg(boolean realNameReg) { this.realNameReg = realNameReg; }
    public int getCouponNum() { return couponNum; }
    public void setCouponNum(int couponNum) { this.couponNum = couponNum; }
    public int getUserMeter() { return userMeter; }
    public void setUserMeter(int userMeter) { this.userMeter = userMeter; }
    public long getUserMoney() { return userMoney; }
    public void setUserMoney(long userMoney) { this.userMoney = userMoney; }
    public boolean isIntelligentFee() { return intelligentFee; }
    public void setIntelligentFee(boolean intelligentFee) { this.intelligentFee = intelligentFee; }
    public int getSubwayMeter() { return subwayMeter; }
    public void setSubwayMeter(int subwayMeter) { this.subwayMeter = subwayMeter; }
    public double getSumDistance() { return sumDistance; }
    public void setSumDistance(double sumDistance) { this.sumDistance = sumDistance; }
    public int getStepNumber() { return stepNumber; }
    public void setStepNumber(int stepNumber) { this.stepNumber = stepNumber; }
    public double getSumDistanceHistory() { return sumDistanceHistory; }
    public void setSumDistanceHistory(double sumDistanceHistory) { this.sumDistanceHistory = sumDistanceHistory; }
}
