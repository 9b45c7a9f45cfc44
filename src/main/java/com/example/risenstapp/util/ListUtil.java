/*
 * Stack of earlier contact lists: one is pushed when the user goes a level deeper, and they are
 * popped in reverse order on the way back.
 */
package com.example.risenstapp.util;

import com.example.risenstapp.model.OrgAndAct;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录逐级进入时记录各上级列表，返回时逐级取回
 */
public class ListUtil {

    /**
     * The last element is the most recent parent list.
     */
    private final List<List<OrgAndAct>> stack = new ArrayList<List<OrgAndAct>>();

    /**
     * 进入下一级前保存当前列表（存副本）
     */
    public void addList(List<OrgAndAct> list) {
        // A copy is pushed, so later changes to the caller's list do not alter the saved level.
        stack.add(new ArrayList<OrgAndAct>(list));
    }

    /**
     * 取回并移除最近保存的上级列表；已到最上级时为 null
     */
    public List<OrgAndAct> getList() {
        if (stack.isEmpty()) {
            return null;
        }
        // Removing from the end gives last-in, first-out order.
        return stack.remove(stack.size() - 1);
    }
}
