/*
 * Maps the updateParameter reply. Its nested data object carries only a money amount as text.
 */
package com.example.risenstapp.model;

/**
 * updateParameter 动作的返回：{"success":"true","msg":"","data":{"money":"..."}}
 */
public class ParameterDataModel {
    public String success;
    public String msg;
    public Data data;

    public static class Data {
        public String money;
    }
}
