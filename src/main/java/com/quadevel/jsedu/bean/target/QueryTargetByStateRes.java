/*
 * Reply splitting targets into three lists that match the plan, going and finish states in
 * Constants.
 */
package com.quadevel.jsedu.bean.target;

import com.quadevel.jsedu.pojo.StuTarget;

import java.util.List;

public class QueryTargetByStateRes {
    public List<StuTarget> planTargets;
    public List<StuTarget> goingTargets;
    public List<StuTarget> finishTargets;
}
