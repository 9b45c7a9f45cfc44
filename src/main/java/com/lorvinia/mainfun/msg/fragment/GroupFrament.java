/*
 * Lists the groups stored in the local UserGroup table, opens a chat screen when one is tapped,
 * and on long press offers a delete that, once confirmed, removes the group on the server and then
 * locally. onCreateView registers the database helper, binds the adapter to a list that
 * getGroupList refills from the table, and reads the phonebook URL from the arguments. deleteGroup
 * works on a background thread and posts to handler, which calls getGroupList again, so the
 * visible list always reflects the table after a delete attempt.
 */
package com.lorvinia.mainfun.msg.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.risen.tclibrary.R;
import com.lorvinia.db.DBOpenHelper;
import com.lorvinia.db.DatabaseManager;
import com.lorvinia.mainfun.msg.activity.ToChatActivity;
import com.lorvinia.mainfun.msg.adapter.GroupAdapter;
import com.lorvinia.model.Group;
import com.lorvinia.util.TCHttpUrlUtil;
import com.lorvinia.util.TCHttpUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupFrament extends Fragment {
	/**
	 * Same list object the adapter holds; getGroupList clears and refills it in place, and the
	 * click handlers index it by row position, so it must stay in step with the adapter's rows.
	 */
	List<Group> list;
	ListView lv;
	GroupAdapter adapter;
	SQLiteDatabase db;
	/**
	 * Stays empty unless the arguments carry "phonebookurl"; passed unchanged to every chat screen
	 * opened from this list.
	 */
	String PHONEBOOK = "";
	/**
	 * Every message reloads the list from the local UserGroup table; what 1 also shows obj as a
	 * toast. The server reply sent by deleteGroup is only a trigger here, not data.
	 */
	Handler handler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if (msg.what == 1 && getActivity() != null) {
				Toast.makeText(getActivity(), String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
			}
			getGroupList();
		}
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The helper is registered with the shared DatabaseManager before getInstance is used
		// here, in getGroupList and in deleteGroup's thread.
		DatabaseManager.initializeInstance(new DBOpenHelper(getActivity()));
		db = DatabaseManager.getInstance().openDatabase();
		View view = inflater.inflate(R.layout.fragment_group, container, false);
		lv = (ListView) view.findViewById(R.id.lvGroup);
		list = new ArrayList<Group>();
		adapter = new GroupAdapter(getActivity());
		adapter.setList(list);
		lv.setAdapter(adapter);
		// Loading happens before PHONEBOOK is read, which is harmless because PHONEBOOK is only
		// used when a row is tapped.
		getGroupList();
		if (getArguments()!=null) {
			Bundle b = getArguments();
			if (b.containsKey("phonebookurl")) {
				PHONEBOOK = b.getString("phonebookurl");
			}
		}
		setLvOnItemClickListener();
		return view;
	}
	
	/**
	 * Returns early while list is null, that is before onCreateView has built it.
	 */
	public void getGroupList() {
		if (list == null) {
			return;
		}
		list.clear();
		// The previous call ends with closeDatabase, so the handle may be closed here and is
		// reopened through the manager.
		if (!db.isOpen()){
			 db = DatabaseManager.getInstance().openDatabase();
		}
		// Columns are read by index as 0 id, 1 description, 2 manager, so this depends on the
		// column order of UserGroup.
		Cursor cursor = db.rawQuery("select * from UserGroup", null);
		while (cursor.moveToNext()) {
			String groupId = cursor.getString(0);
			String groupDesc = cursor.getString(1);
			String groupManager = cursor.getString(2);
			Group gp = new Group();
			gp.setGroupId(groupId);
			gp.setGroupDesc(groupDesc);
			gp.setGroupManager(groupManager);
			list.add(gp);
		}
		DatabaseManager.getInstance().closeDatabase();
		cursor.close();
		// Setting the adapter again makes the ListView rebuild its rows from the refilled list.
		adapter.setList(list);
		lv.setAdapter(adapter);
	}
	
	private void setLvOnItemClickListener() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),ToChatActivity.class);
				// Concatenating with "" turns a null group id into the text "null" instead of a
				// null extra.
				intent.putExtra("friendName1", list.get(position).getGroupId()+"");
				intent.putExtra("receiveName", list.get(position).getGroupDesc());
				intent.putExtra("phonebookurl", PHONEBOOK);
				getActivity().startActivity(intent);
			}
		});
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,final int i,
					long id) {
				// Each row carries its own delete control; a long press shows it, and clicking it
				// hides it again before asking for confirmation.
				final TextView tvDel = (TextView) view.findViewById(R.id.tvDel);
				tvDel.setVisibility(View.VISIBLE);
				tvDel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						tvDel.setVisibility(View.GONE);
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		                     builder.setMessage(getResources().getString(R.string.tsscqz));
		                     builder.setTitle(getResources().getString(R.string.ts));
		                     builder.setPositiveButton(getResources().getString(R.string.tsqd), new DialogInterface.OnClickListener() {
		                          @Override
		                          public void onClick(DialogInterface dialog,int which) {
		                        	  deleteGroup(list.get(i).getGroupId().replace("@linktimegroup.fydj", ""));
		                               dialog.dismiss();
		                          }
		                     });
		                     builder.setNegativeButton(getResources().getString(R.string.tsqx),
		                               new android.content.DialogInterface.OnClickListener() {
		                                    public void onClick(DialogInterface dialog,int which) {
		                                         dialog.dismiss();
		                                    }
		                     });
		                     builder.create().show();
					}
				});
				// Returning true consumes the long press, so the row's normal click does not also
				// open the chat.
				return true;
			}
		});
	}
	/**
	 * Runs the request on a new thread and then posts to handler, which reloads the list on the
	 * thread that created the fragment. If the request throws, the exception is printed and 删除失败
	 * is posted with what 1, so the user is told and the list is reloaded.
	 */
	public void deleteGroup(final String groupId){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// groupId is appended to the query string exactly as given.
					String url = TCHttpUrlUtil.UPDATAGROUP+"?act=deleteGroup&groupid="+groupId;
					String result = new TCHttpUtil().httpGet(url);
					Log.d("deleteGroupLog", result);
					// The local row is removed only after httpGet returns without throwing; the
					// reply text is logged but not checked.
					DatabaseManager.getInstance().openDatabase().delete("UserGroup", "groupId = ?", new String[]{groupId + "@linktimegroup.fydj"});
					DatabaseManager.getInstance().closeDatabase();
					// what 0 only makes the handler reload the list; the reply is not shown.
					Message massage = handler.obtainMessage(0, result);
					handler.sendMessage(massage);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(1, "删除失败"));
				}
				
			}
		}).start();

	}
}
