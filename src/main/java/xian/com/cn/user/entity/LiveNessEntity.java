package xian.com.cn.user.entity;

/**
 * 活跃度实体类
 */
public class LiveNessEntity {
    public String liveness;// 活跃度数值
    public String name;// 名称
    public String profession;// 职业
    public String headpic;// 头像
    public String number;// 编号
}
