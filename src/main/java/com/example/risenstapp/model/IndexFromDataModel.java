/*
 * Holds string success and error values, one FromDataModel payload and a list of NavButtonsModel
 * entries.
 */
package com.example.risenstapp.model;

import com.example.risenstapp.config.bottommenu.NavButtonsModel;

import java.util.List;

public class IndexFromDataModel {
    public String success;
    public String error;
    public FromDataModel data;
    public List<NavButtonsModel> navButtons;
}
