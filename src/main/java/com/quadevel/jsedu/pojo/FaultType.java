/*
 * Plain pair of name and label for one error type.
 */
package com.quadevel.jsedu.pojo;

/**
 * 错误类型
 */
public class FaultType {
    public String name;
    public String label;
}
