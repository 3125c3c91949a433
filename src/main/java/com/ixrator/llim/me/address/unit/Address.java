/*
 * Data holder for one shipping address: an id, the recipient and phone, province, city and area, a
 * detail line and a default flag. AddressInfo wraps a list of these.
 */
package com.ixrator.llim.me.address.unit;

/**
 * 收货地址
 */
public class Address {
    private String id;
    //收货人
    private String contacts;
    private String phone;
    /**
     * Province, city and area are separate strings; a full address line has to be joined from them
     * plus detail.
     */
    private String province;
    private String city;
    private String area;
    //详细地址
    private String detail;
    //是否默认地址，1 是
    private int is_default;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getIs_default() {
        return is_default;
    }

    public void setIs_default(int is_default) {
        this.is_default = is_default;
    }
}
