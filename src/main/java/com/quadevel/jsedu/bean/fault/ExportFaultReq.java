/*
 * Export request: student id, a list of StuFault entries and a period string.
 */
package com.quadevel.jsedu.bean.fault;

import com.quadevel.jsedu.pojo.StuFault;

import java.util.List;

public class ExportFaultReq {
    public String stuId;
    public List<StuFault> faultList;
    public String period;
}
