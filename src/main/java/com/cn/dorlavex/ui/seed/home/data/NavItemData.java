package com.cn.dorlavex.ui.seed.home.data;

/**
 * @ClassName: NavItemData
 * @Description: 导航栏数据
 */
public class NavItemData {
    /**
     * Entry name; a public field with no default, so it starts null.
     */
    public String name;
}
