/*
 * Turns a vote JSON object into a list of VoteBean_2 sub-votes, then stamps each one with a shared
 * dataId.
 */
package com.evdavex.bean;

import com.evdavex.util.JsonModel;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoteBeanv2 extends JsonModel implements Serializable {

	private int id;
	private String content;
	private ArrayList<VoteBean_2> subvotes;
	private int dataId;
	private boolean more;// Subvotes是否多个 true多

	public VoteBeanv2() {
		super();
		subvotes = new ArrayList<VoteBean_2>();
	}

	public VoteBeanv2(JSONObject jsonObj) {
		super();
		subvotes = new ArrayList<VoteBean_2>();
		// isNull is true both when "subvotes" is absent and when it is JSON null; in that case the
		// whole object is read as a single VoteBean_2, content is empty and more is false.
		if (jsonObj.isNull("subvotes")) {
			subvotes.add(new VoteBean_2(jsonObj));
			content = "";
			more = false;
		} else {
			content = getJsonValue(jsonObj, "content");
			more = true;
			try {
				JSONArray jsonArray_items = getJsonArray(jsonObj, "subvotes");
				for (int i = 0; i < jsonArray_items.length(); i++) {
					// A JSONException on any element ends the loop, keeping the sub-votes built so
					// far.
					subvotes.add(new VoteBean_2(jsonArray_items.getJSONObject(i)));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Example: voteids 5, 6, 7 give dataId 7 for this bean and for all three sub-votes; an
		// empty array leaves dataId at 0 while more stays true.
		if (subvotes.size() > 0) {
			// every subvote carries the vote id of the last one
			dataId = subvotes.get(subvotes.size() - 1).getVoteid();
			for (int i = 0; i < subvotes.size(); i++) {
				subvotes.get(i).setDataId(dataId);
			}
		}

	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public ArrayList<VoteBean_2> getSubvotes() {
		return subvotes;
	}

	public void setSubvotes(ArrayList<VoteBean_2> subvotes) {
		this.subvotes = subvotes;
	}

	public int getDataId() {
		return dataId;
	}

	public void setDataId(int dataId) {
		this.dataId = dataId;
	}

	public boolean isMore() {
		return more;
	}

	public void setMore(boolean more) {
		this.more = more;
	}

}
