/*
 * Builds its view in code: a row with two buttons that open MActivity and GroupListActivity, and
 * below it a list of conversations read from ChatMessageStore. conversations is the adapter's own
 * backing list, and loadConversations refills it in place. The list is reloaded in onResume and on
 * every ChatService.ACTION_MESSAGE broadcast. The owner JID comes from the host activity, and the
 * list stays empty when the host is not a TCComActivity. Creating the view also starts a group
 * sync through GroupListActivity.syncGroups.
 */
package com.lorvinia.appchat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvinia.TCComActivity;
import com.lorvinia.db.ChatMessageStore;
import com.lorvinia.djim.activity.GroupListActivity;
import com.lorvinia.mainfun.msg.activity.MActivity;
import com.lorvinia.mainfun.msg.activity.ToChatActivity;
import com.lorvinia.service.ChatService;
import com.risen.tclibrary.R;

import java.util.ArrayList;
import java.util.List;
import com.example.risenstapp.util.ReceiverUtil;

/**
 * 首页“消息”页：会话列表（每个联系人或群组最后一条消息和未读数，收到新消息时刷新），
 * 以及进入通讯录、我的群组的按钮；参数 "name" 为当前用户名
 */
public class MessageFragment extends Fragment {

    /**
     * The adapter wraps this exact instance, so it must be mutated in place and never reassigned.
     */
    private final List<ChatMessageStore.ChatMsg> conversations = new ArrayList<ChatMessageStore.ChatMsg>();

    private ArrayAdapter<ChatMessageStore.ChatMsg> adapter;

    /**
     * Ignores the intent's contents and reloads every conversation from the store on each
     * broadcast.
     */
    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadConversations();
        }
    };

    public static Fragment newInstance(Bundle args) {
        MessageFragment fragment = new MessageFragment();
        // The arguments must be attached before the fragment is added, which is why it is done
        // here.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout buttons = new LinearLayout(getActivity());
        Button contacts = new Button(getActivity());
        contacts.setId(R.id.chat_btn_contacts);
        contacts.setText("通讯录");
        contacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MActivity.class));
            }
        });
        // Width 0 with weight 1 for both buttons splits the row into two equal halves.
        buttons.addView(contacts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button groups = new Button(getActivity());
        groups.setId(R.id.chat_btn_groups);
        groups.setText("我的群组");
        groups.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), GroupListActivity.class));
            }
        });
        buttons.addView(groups, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        ListView lvConversation = new ListView(getActivity());
        lvConversation.setId(R.id.chat_lv_conversation);
        // ArrayAdapter first fills text1 from toString(), and getView then overwrites both text
        // views.
        adapter = new ArrayAdapter<ChatMessageStore.ChatMsg>(getActivity(), android.R.layout.simple_list_item_2,
                android.R.id.text1, conversations) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ChatMessageStore.ChatMsg msg = getItem(position);
                TextView title = (TextView) view.findViewById(android.R.id.text1);
                TextView text = (TextView) view.findViewById(android.R.id.text2);
                // Falls back to the peer JID when there is no display name.
                String name = TextUtils.isEmpty(msg.peerName) ? msg.peer : msg.peerName;
                // For example, "Team" with unreadCount 3 shows as "Team (3)" in red. A count of 0
                // shows the plain name in black.
                title.setText(msg.unreadCount > 0 ? name + " (" + msg.unreadCount + ")" : name);
                title.setTextColor(msg.unreadCount > 0 ? Color.parseColor("#D81E06") : Color.BLACK);
                // A null sendTime adds nothing. Otherwise the time follows the summary after two
                // spaces.
                String time = msg.sendTime == null ? "" : "  " + msg.sendTime;
                text.setText(ToChatActivity.describe(msg) + time);
                return view;
            }
        };
        lvConversation.setAdapter(adapter);
        lvConversation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes conversations directly, since the adapter shows that list
                // in the same order.
                ChatMessageStore.ChatMsg msg = conversations.get(position);
                Intent intent = new Intent(getActivity(), ToChatActivity.class);
                // "friendName1" carries the peer JID and "receiveName" the display name, with the
                // same fallback as the list row.
                intent.putExtra("friendName1", msg.peer);
                intent.putExtra("receiveName", TextUtils.isEmpty(msg.peerName) ? msg.peer : msg.peerName);
                startActivity(intent);
            }
        });
        // Height 0 with weight 1 makes the list take all the space left below the buttons.
        root.addView(lvConversation, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        IntentFilter filter = new IntentFilter(ChatService.ACTION_MESSAGE);
        // Registered each time the view is created and paired with the unregister in
        // onDestroyView.
        ReceiverUtil.registerAppReceiver(getActivity(), messageReceiver, filter);
        if (getActivity() instanceof TCComActivity) {
            // 同步群组和成员，聊天服务据此进入各群聊天室
            GroupListActivity.syncGroups((TCComActivity) getActivity(), null);
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up new messages and read states changed while another
        // screen was open.
        loadConversations();
    }

    private void loadConversations() {
        // Guards calls from the receiver or onResume that come before the view exists or after the
        // fragment has left its activity.
        if (adapter == null || getActivity() == null) {
            return;
        }
        // The owner is null when the host is not a TCComActivity, and then the list is only
        // cleared.
        String owner = getActivity() instanceof TCComActivity ? ((TCComActivity) getActivity()).getAreaUserName() : null;
        conversations.clear();
        if (owner != null) {
            conversations.addAll(ChatMessageStore.getInstance(getActivity()).getConversations(owner));
        }
        // Notifies even when nothing was added, so stale rows disappear.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        // Unregisters before super so no broadcast reaches a fragment whose view is gone.
        getActivity().unregisterReceiver(messageReceiver);
        super.onDestroyView();
    }
}
