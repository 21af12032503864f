/*
 * Lets the user pick the sound for one alert kind, chosen by the "type" extra: 0 for normal
 * messages, 1 for the get-off reminder, 2 for appointment reminders. Row 0 is the system default
 * notification sound (resource 0), followed by one row per entry from MediaPlayerUtils. isSelected
 * maps each row position to its checked state; it is seeded from saved preferences and changed by
 * the CheckBox listeners. Checking a row unchecks all others, plays a preview through
 * mMediaPlayer, saves the choice and sends it to the server with MyParTask. Unchecking stores "-1"
 * and stops the preview.
 */
package com.briverex.yueyang.user;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.socialize.utils.Log;
import com.briverex.yueyang.R;
import com.briverex.yueyang.entry.RawInfo;
import com.briverex.yueyang.ui.title.base.OtherBaseActivity;
import com.briverex.yueyang.user.biz.MyParaBiz;
import com.briverex.yueyang.utils.MediaPlayerUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ActAlarmSound extends OtherBaseActivity implements View.OnClickListener {
    /**
     * Cleared on every click and refilled only when a row is checked, so it holds at most the last
     * picked resource id.
     */
    private List<Integer> beSelectedData = new ArrayList<Integer>();
    private ListView mListView = null;
    private List<RawInfo> cs = null;
    MediaPlayer mMediaPlayer;
    private AlarmSoundAdapter adapter = null;
    /**
     * One entry per row of cs, keyed by position; after any click, at most one entry is true.
     */
    private Map<Integer, Boolean> isSelected;
    /**
     * Selects which preference keys and which server message code are used; Bundle.getInt yields 0
     * when the extra is absent.
     */
    private  int type=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_pub_listview);
        init();
    }
    private void init(){
        mMediaPlayer = new MediaPlayer();

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
         type = bundle.getInt("type");
        String title="";
        getMediaList(type);
        // Values other than 0, 1 or 2 leave the title empty.
        switch (type){
            case 0:
                title="普通消息铃声设置";
                break;
            case 1:
                title="下车提醒铃声设置";
                break;
            case 2:
                title="预约提醒铃声设置";
                break;
        }

        initTitle(false,false,title,this,"",0);
        
        iv_Backup.setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.pub_list);
        mListView.setFooterDividersEnabled(true);
        initList();
    }

     void getMediaList(int type){

         // The first row has an empty name and resource 0, which startAlarm treats as the system
         // default sound. Each following row is a new RawInfo carrying the same name and resource.
         cs = new ArrayList<RawInfo>();
         RawInfo info=new RawInfo();
         info.setFileName("");
         info.setResoure(0);
         cs.add(info);
         List<RawInfo> list=MediaPlayerUtils.getMediaResoureList();
         for(int i=0;i<list.size();i++){
             RawInfo info1=new RawInfo();
             info1.setFileName(list.get(i).getFileName());
             info1.setResoure(list.get(i).getResoure());
             cs.add(info1);
         }

    }

    void initList() {
        // With an empty list, no adapter is set and the list stays blank.
        if (cs != null && cs.size() != 0) {
            if (isSelected != null){
                isSelected = null;
            }
            isSelected = new HashMap<Integer, Boolean>();
            for (int i = 0; i < cs.size(); i++) {
                switch (type){
                    case 0:

                        // A row starts checked only if this type's enabled flag is true and its
                        // name equals the saved name. For example, after picking the default, the
                        // saved name "" matches row 0. After unchecking, the flag is false and the
                        // name is "-1", so no row matches.
                        if (appS.getPrefBoolean("alarmsound")&&String.valueOf(cs.get(i).getFileName()).equals(appS.getPrefString("alarmName"))){
                            isSelected.put(i, true);
                        }else{
                            isSelected.put(i, false);
                        }
                        break;
                    case 1:
                        if (appS.getPrefBoolean("alarmDownSound")&&String.valueOf(cs.get(i).getFileName()).equals(appS.getPrefString("alarmDownName"))){
                            isSelected.put(i, true);
                        }else{
                            isSelected.put(i, false);
                        }
                        break;
                    case 2:
                        if (appS.getPrefBoolean("alarmAppointmentSound")&&String.valueOf(cs.get(i).getFileName()).equals(appS.getPrefString("alarmAppointmentName"))){
                            isSelected.put(i, true);
                        }else{
                            isSelected.put(i, false);
                        }
                        break;
                }

            }
            if (beSelectedData.size() > 0){
                beSelectedData.clear();
            }
            adapter = new AlarmSoundAdapter(this, cs);
            mListView.setAdapter(adapter);
            // 设置对项目列表的处理模式
            mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            adapter.notifyDataSetChanged();
        }
    }
        @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_backup:
                finish();

                break;
        }
    }
    private class AlarmSoundAdapter extends BaseAdapter
    {
        private LayoutInflater inflater;
        private Context context;
        private List<RawInfo> cs;
        /**
         * Labels are matched by position; rows at index 5 or beyond get no label and keep whatever
         * check state their recycled view had.
         */
        private String[] sountName={"系统铃声","铃声1:哈哈哈","铃声2","铃声3","铃声4"};

        public AlarmSoundAdapter(Context context, List<RawInfo> data)  {
            super();
            this.context = context;
            this.cs = data;
            initLayoutInflater();
        }

        void initLayoutInflater(){
            this.inflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            return cs.size();
        }

        @Override
        public Object getItem(int position) {
            return cs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; nothing here looks rows up by id.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Rows are recycled through the ViewHolder tag, so the listener and check state must
            // be set again on every bind.
            if (convertView == null) {

                convertView = this.inflater.inflate(R.layout.act_user_style_item, null);
                holder = new ViewHolder();
                holder.checkBox=(CheckBox)convertView.findViewById(R.id.cb_alarm_sound);
                holder.tv_sectionname = (TextView) convertView.findViewById(R.id.act_alarm_name);
                convertView.setTag(holder);
            } else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            // A new listener is attached on every bind so that it captures this row's current
            // position.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String msgType="";
                    boolean curr=true;
                    // curr becomes the clicked row's new state: true if it was unchecked, false if
                    // it was checked.
                    if (!isSelected.get(position)) {
                        isSelected.put(position, true);
                         curr=true;
                    } else {
                        isSelected.put(position, false);
                         curr=false;
                    }

                    // Clears every row and this type's enabled flag; the clicked row is then
                    // restored to curr, which gives radio-button behaviour. For example, with row
                    // 2 checked, clicking row 3 leaves only row 3 true.
                    Iterator ite = isSelected.keySet().iterator();
                    while (ite.hasNext()) {
                        int key = (Integer) ite.next();
                        isSelected.put(key, false);
                        switch (type){
                            case 0:
                                msgType="1000";
                                appS.setPrefBoolean("alarmsound",false);
                                break;
                            case 1:
                                msgType="1002";
                                appS.setPrefBoolean("alarmDownSound", false);
                                break;
                            case 2:
                                msgType="1001";
                                appS.setPrefBoolean("alarmAppointmentSound", false);
                                break;

                        }
                    }
                    isSelected.put(position, curr);
                    // Redraws the visible CheckBoxes from isSelected, so the previously checked
                    // row visibly unchecks.
                    notifyDataSetChanged();
                    beSelectedData.clear();

                    if (curr) {
                        try {
                            // Any playback failure is caught and printed inside startAlarm, so the
                            // preference save below still runs.
                            startAlarm(cs.get(position).getResoure());
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        beSelectedData.add(cs.get(position).getResoure());

                        switch (type){
                            case 0:
                                msgType="1000";
                                appS.setPrefBoolean("alarmsound",true);
                                // The system default row has an empty name, so "" is saved for it.
                                appS.setPrefString("alarmName", TextUtils.isEmpty(cs.get(position).getFileName())?"":cs.get(position).getFileName());
                                break;
                            case 1:
                                msgType="1002";
                                appS.setPrefBoolean("alarmDownSound",true);
                                appS.setPrefString("alarmDownName", TextUtils.isEmpty(cs.get(position).getFileName())?"":cs.get(position).getFileName());
                                break;
                            case 2:
                                msgType="1001";
                                System.out.println(cs.get(position).getFileName());
                                appS.setPrefBoolean("alarmAppointmentSound",true);
                                appS.setPrefString("alarmAppointmentName", TextUtils.isEmpty(cs.get(position).getFileName())?"":cs.get(position).getFileName());
                                break;

                        }
                        // The codes sent are 1000 for normal messages, 1002 for get-off and 1001
                        // for appointments, together with the chosen file name.
                        MyParTask task=new MyParTask();
                        task.execute(msgType, String.valueOf(cs.get(position).getFileName()));

                    } else {
                        switch (type){
                            case 0:
                                msgType="1000";
                                appS.setPrefBoolean("alarmsound",false);
                                appS.setPrefString("alarmName", "-1");
                                break;
                            case 1:
                                msgType="1002";
                                appS.setPrefBoolean("alarmDownSound",false);
                                appS.setPrefString("alarmDownName", "-1");
                                break;
                            case 2:
                                msgType="1001";
                                appS.setPrefBoolean("alarmAppointmentSound",false);
                                appS.setPrefString("alarmAppointmentName", "-1");
                                break;
                        }
                        // Clearing the choice sends "-1" as the name, the same value saved
                        // locally.
                        MyParTask task=new MyParTask();
                        task.execute(msgType, "-1");
                        if (mMediaPlayer != null&&mMediaPlayer.isPlaying()) {
                            mMediaPlayer.stop();
                        }

                    }
                }
            });

            // The label and check state are refreshed only for positions that have a label.
            if(position<sountName.length){
                holder.tv_sectionname.setText(sountName[position]);
                holder.checkBox.setChecked(isSelected.get(position));
            }

            return convertView;
        }
    }

    class ViewHolder {
        TextView tv_sectionname;
        CheckBox checkBox;
    }

    /**
     * Always discards the current player and makes a new one. A resource id above 0 plays that raw
     * resource; 0 plays the default notification sound. Any exception is printed and not rethrown,
     * despite the throws clause.
     */
    private void startAlarm(int resoureID) throws IllegalStateException, IOException {
        try {

            if (mMediaPlayer == null)
                mMediaPlayer = new MediaPlayer();

            // A playing preview is stopped and released before the new player is created, so two
            // previews do not play at once.
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;

            if (resoureID > 0){
                mMediaPlayer = MediaPlayer.create(this, resoureID);

                mMediaPlayer.start();
            } else {
                mMediaPlayer = MediaPlayer.create(this, getSystemDefultRingtoneUri());
                mMediaPlayer.start();
            }
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }


    /**
     * Uses the notification sound type, not the phone ringtone.
     */
    private Uri getSystemDefultRingtoneUri() {
        return RingtoneManager.getActualDefaultRingtoneUri(this,
                RingtoneManager.TYPE_NOTIFICATION);
    }
    @Override
    protected void onStop() {
        // Releases the player when the screen is no longer visible; startAlarm and the uncheck
        // path both handle the null left behind.
        super.onStop();
        try {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer
                        .stop();
            }
            mMediaPlayer
                    .release();
            mMediaPlayer = null;
        }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs the "UpdateMyPara" call off the UI thread with the customer id, the message code
     * (params[0]) and the sound name (params[1]).
     */
    private class MyParTask extends AsyncTask<String, Integer, MyParaBiz> {

        @Override
        protected MyParaBiz doInBackground(String... params) {

            return MyParaBiz
                    .getInstance(ActAlarmSound.this, "UpdateMyPara",
                            appS.customerId, params[0], params[1]);
        }

        @Override
        protected void onPostExecute(MyParaBiz result) {
            super.onPostExecute(result);
            // A null result or null update info logs nothing; a null message logs a placeholder
            // text.
            if (result != null&& result.getUpdateParaInfo()!=null) {
                Log.d("更新铃声设置",result
                        .getUpdateParaInfo().getMessage()==null?"服务器异常返回消息为空":result
                        .getUpdateParaInfo().getMessage());
            }

        }
    }

}
