/*
 * Holds one dropdown entry that is either a sport (menu_id, menu_name) or a team role (roleID,
 * roleName). Static helpers build lists of these from JSON and pull out the sport names. parse
 * hands the whole string to GsonTools, while parseTeamRole reads a JSON array by hand.
 */
package com.alvivo.uu.entity;

import com.alvivo.uu.common.GsonTools;
import com.alvivo.uu.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuEntity implements Serializable {

	private int menu_id;// 运动标识

	private String menu_name;// 运动名称

	private String roleID;// 角色ID

	private String roleName;// 角色名称

	public String getRoleID() {
		return roleID;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public int getMenu_id() {
		return menu_id;
	}

	public void setMenu_id(int menu_id) {
		this.menu_id = menu_id;
	}

	public String getMenu_name() {
		return menu_name;
	}

	public void setMenu_name(String menu_name) {
		this.menu_name = menu_name;
	}

	/**
	 * Returns null, not an empty list, when StringUtils.isEmpty reports the input empty.
	 * Exceptions from GsonTools are not caught and reach the caller.
	 */
	public static List<MenuEntity> parse(String jsonString) throws Exception {
		List<MenuEntity> sports = null;
		if (!StringUtils.isEmpty(jsonString)) {
			sports = GsonTools.getListDate(jsonString, MenuEntity.class);
		}
		return sports;
	}

	/**
	 * 
	 * 功能：解析团队角色
	 * 
	 */
	public static List<MenuEntity> parseTeamRole(String jsonString) {
		// Expects a bare JSON array of objects with "rid" and "role_name". An empty array gives
		// null, and a bad element returns the roles parsed before it.
		List<MenuEntity> teamRoles = null;
		if (!StringUtils.isEmpty(jsonString)) {
			try {
				JSONArray geJa = new JSONArray(jsonString);
				if (geJa.length() > 0) {
					teamRoles = new ArrayList<MenuEntity>();
					for (int i = 0; i < geJa.length(); i++) {
						JSONObject obj = geJa.getJSONObject(i);
						MenuEntity sp = new MenuEntity();
						sp.setRoleID(obj.getString("rid"));
						sp.setRoleName(obj.getString("role_name"));
						teamRoles.add(sp);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return teamRoles;
	}

	/**
	 * A null list throws here; null names are copied into the result as null.
	 */
	public static String[] getSportsName(List<MenuEntity> list) {
		List<String> lists = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			MenuEntity acar = list.get(i);
			String sportName = acar.getMenu_name();
			lists.add(sportName);
		}
		// Because the array is sized to the list, toArray fills it in place. Two entries give a
		// two-element array in list order.
		int leg = list.size();
		String[] sp = new String[leg];
		sp = lists.toArray(sp);
		return sp;
	}

}
