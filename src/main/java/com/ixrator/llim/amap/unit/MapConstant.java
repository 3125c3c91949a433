/*
 * Holds a static, shared table from string codes to mipmap icon resource ids, filled once by the
 * static block when the class loads; looking up a code outside the ten keys gets null from the
 * map.
 */
package com.ixrator.llim.amap.unit;

import com.ixrator.llim.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Description:地图常量
 */
public class MapConstant {
    /**
     * 地图图标
     */
    public static Map<String,Integer> mapIcons = new HashMap<>();
    static {
        mapIcons.put("85", R.mipmap.icon_map_85);
        mapIcons.put("86", R.mipmap.icon_map_86);
        mapIcons.put("87", R.mipmap.icon_map_87);
        mapIcons.put("88", R.mipmap.icon_map_88);
        mapIcons.put("89", R.mipmap.icon_map_89);
        mapIcons.put("90", R.mipmap.icon_map_90);
        mapIcons.put("91", R.mipmap.icon_map_91);
        mapIcons.put("92", R.mipmap.icon_map_92);
        mapIcons.put("93", R.mipmap.icon_map_93);
        mapIcons.put("94", R.mipmap.icon_map_94);
    }
}
