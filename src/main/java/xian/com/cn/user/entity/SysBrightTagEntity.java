package xian.com.cn.user.entity;

import java.io.Serializable;

/**
 * 亮点样式
 */
public class SysBrightTagEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    public int id; // id
    /**
     * The type value tells company from personal tags, so filter on it before showing.
     */
    public int type; // 类型 3：公司亮点 0：个人亮点
    public String highLightsValue; // 亮点
}
