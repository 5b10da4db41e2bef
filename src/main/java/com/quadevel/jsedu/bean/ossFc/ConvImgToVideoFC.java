/*
 * Plain public-field holder: phone, stuId, fr, duration, music_id, title, cover, img_name_list and
 * sizeList, where each size is an Integer[] array.
 */
package com.quadevel.jsedu.bean.ossFc;

import java.util.List;

public class ConvImgToVideoFC {
    public String phone;
    public String fr;
    public String duration;
    public String music_id;
    public List<Integer[]> sizeList;
    public String title;
    public String cover;
    public String stuId;
    public List<String> img_name_list;
}
