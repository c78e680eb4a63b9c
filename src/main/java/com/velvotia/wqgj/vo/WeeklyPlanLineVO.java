/*
 * Holds one line's entry in a weekly plan: its name and id, four per-line counts, a remark, its
 * own detail id and the products planned for it. Values are stored exactly as set, and nothing is
 * validated or totalled here. The long and int fields are primitives that default to 0, so an id
 * or count that was never set cannot be told apart from a real zero.
 */
package com.velvotia.wqgj.vo;

import java.io.Serializable;
import java.util.List;

public class WeeklyPlanLineVO implements Serializable {
    private static final long serialVersionUID = 1L;
    private String line_name; //线路名称
    private long line_id; //线路ID
    /**
     * Counts are plain ints with no range check, so negative values are kept as given.
     */
    private int pack_count;   //要货趟次
    private int bespread_count;  //生动化铺货家数
    private int display_count;  // 货架陈列家数
    private int activity_count;  //协助活动家数
    private String outher_remark; //备注
    /**
     * This is the line-detail record's own id, separate from line_id, which identifies the line
     * itself.
     */
    private long id;//周计划线路明细ID
    /**
     * The list is kept by reference, not copied, so later changes to the caller's list show
     * through getProductList. It is null until set, and serializing this object needs
     * WeeklyPlanProductVO to be serializable.
     */
    private List<WeeklyPlanProductVO> productList;

    public String getLine_name() {
        return line_name;
    }

    public void setLine_name(String line_name) {
        this.line_name = line_name;
    }

    public long getLine_id() {
        return line_id;
    }

    public void setLine_id(long line_id) {
        this.line_id = line_id;
    }

    public int getPack_count() {
        return pack_count;
    }

    public void setPack_count(int pack_count) {
        this.pack_count = pack_count;
    }

    public int getBespread_count() {
        return bespread_count;
    }

    public void setBespread_count(int bespread_count) {
        this.bespread_count = bespread_count;
    }

    public int getDisplay_count() {
        return display_count;
    }

    public void setDisplay_count(int display_count) {
        this.display_count = display_count;
    }

    public int getActivity_count() {
        return activity_count;
    }

    public void setActivity_count(int activity_count) {
        this.activity_count = activity_count;
    }

    public String getOuther_remark() {
        return outher_remark;
    }

    public void setOuther_remark(String outher_remark) {
        this.outher_remark = outher_remark;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public List<WeeklyPlanProductVO> getProductList() {
        return productList;
    }

    public void setProductList(List<WeeklyPlanProductVO> productList) {
        this.productList = productList;
    }
}
