/*
 * Maps the JSON templateGroup array onto HomeTemplateGroup entries, whose id, name and icon keys
 * fill groupID, groupName and groupIcon.
 */
package com.teltatro.friday.beans.custombeans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GetHomeTemplateGroup implements Serializable{

	private static final long serialVersionUID = 1L;
	@SerializedName("templateGroup") private List<HomeTemplateGroup> templateGroupList;

	public List<HomeTemplateGroup> getTemplateGroupList() {
		return  templateGroupList;
	}

	public static class HomeTemplateGroup implements Serializable {

		private static final long serialVersionUID = 1L;
		@SerializedName("id") private String groupID;
		@SerializedName("name") private String groupName;
		/**
		 * Package-private, so code in this package can also reach it directly.
		 */
		@SerializedName("icon") String groupIcon;

		/**
		 * Not tied to a SerializedName key; setIndex stores a caller-chosen value here and
		 * getIndex reads it back unchanged.
		 */
		String index;

		public String getGroupID(){
			return groupID;
		}

		public void setIndex(String indexname){
			index = indexname;
		}

		public String getGroupName(){
			return groupName;
		}

		public String getGroupIcon(){
			return  groupIcon;
		}

		public String getIndex(){
			return index;
		}
	}
}
