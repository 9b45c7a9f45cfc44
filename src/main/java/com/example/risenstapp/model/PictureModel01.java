/*
 * Wraps a list of PictureModel items with string success, error, msg and recordcount values.
 */
package com.example.risenstapp.model;

import java.util.List;

public class PictureModel01 {

    public String error;
    public String msg;

    public List<PictureModel> data;

    public String success;
    public String recordcount;

}
