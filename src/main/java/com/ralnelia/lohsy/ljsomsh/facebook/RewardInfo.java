/*
 * Holds one reward tier parsed from the activity reply: a list of reward entries, two counters, a
 * list of reward ids and a like flag set from outside. parseJson fills everything except the like
 * flag from one JSON object and appends to the existing lists, so each instance is meant to be
 * parsed once.
 */
package com.ralnelia.lohsy.ljsomsh.facebook;

import com.ralnelia.lohsy.ljsomsh.HYLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RewardInfo
{
    /**
     * Each entry is a map with the keys "title", "content" and "num", all stored as strings.
     */
    private List<HashMap<String, String>> rewards = new ArrayList<HashMap<String, String>>();
    private int num=0;
    private int nmax=0;
    /**
     * Filled from the "ureward" array by parseJson; setRewardIds replaces the whole list.
     */
    private List<Integer> rewardIds ;
    private int fbLike=0;

    public RewardInfo()
    {
        rewardIds=new ArrayList<Integer>();
    }

    public void setFbLike(int fbLike) {
        this.fbLike = fbLike;
    }

    public int getNmax(){return nmax;}
    public int getNum()
    {
        return num;
    }
    public List<HashMap<String, String>> getRewards()
    {
        return rewards;
    }

    public int getFbLike() {
        return fbLike;
    }

    public void setRewardIds(List<Integer> rewardIds) {
        this.rewardIds = rewardIds;
    }

    /**
     * Every key it reads is required; a missing one throws JSONException partway through, leaving
     * the entries already added in place.
     */
    public void parseJson(JSONObject json) throws JSONException
    {
        JSONArray reward = json.getJSONArray("reward");
        JSONArray ureward = json.getJSONArray("ureward");


        HashMap<String, String> val;
        for(int i=0;i<reward.length();i++)
        {
            val=new HashMap<String, String>();
            JSONObject object = reward.getJSONObject(i);
            String title=object.getString("title");
            String content=object.getString("content");
            // getString turns a numeric "num" into its text, so a value of 5 is stored as "5".
            String number=object.getString("num");
            val.put("title",title);
            val.put("content",content);
            val.put("num",number);
            rewards.add(val);
        }

        // These top-level "num" and "nmax" values are separate from the per-entry "num" strings
        // read above.
        num=json.getInt("num");
        nmax=json.getInt("nmax");
        HYLog.info("strNum:========================%d:%d\n",num,nmax);
        // Appends each integer of "ureward" in order; a non-numeric element throws JSONException.
        for(int i=0;i<ureward.length();i++)
        {
            int rewardid=ureward.getInt(i);
            rewardIds.add(rewardid);

        }
    }

}
