/*
 * Request body that carries just a student id.
 */
package com.quadevel.jsedu.bean.fav;

public class QueryFavReq {
    public String stuId;
}
