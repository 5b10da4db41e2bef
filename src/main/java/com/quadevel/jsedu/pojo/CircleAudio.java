/*
 * Serializable record for one audio file, tied to a phone and ordered by order_id.
 */
package com.quadevel.jsedu.pojo;

import java.io.Serializable;

public class CircleAudio implements Serializable {
    public String id;
    public String phone;
    public Integer order_id;
    public String objectName;
    public String fileName;
    public String fileUrl;
    public String duration;
    public String bgType;
}
