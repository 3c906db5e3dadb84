package com.alvivo.uu.entity;

import java.util.List;

/**
 * A user's comment on a venue, a coach service or an activity, with the replies made to it
 * (reps). Activity comments carry comId, the avatar, images and replies; venue comments carry the
 * score and the anonymous flag.
 */
public class Comment extends Entity {

	private static final long serialVersionUID = 1L;

	private String comId;
	private int user_id;
	private String user_avatar;
	private String user_name;
	private String evaluation;
	private String eva_time;
	private double score;
	private int is_anonymous;
	private List<Images> images;
	private List<ReplyCom> reps;
	/**
	 * Whether the reply list is shown in full; the list adapter toggles it.
	 */
	private boolean open;

	/**
	 * A reply to a comment: repUserName wrote repContent, answering repWhoName, which is empty
	 * when the reply answers the comment itself.
	 */
	public static class ReplyCom implements java.io.Serializable {

		private static final long serialVersionUID = 1L;

		private String repId;
		private int repUserid;
		private String repUserName;
		private String repContent;
		private String repWhoId;
		private String repWhoName;

		public String getRepId() {
			return repId;
		}

		public void setRepId(String repId) {
			this.repId = repId;
		}

		public void setRepUserid(int repUserid) {
			this.repUserid = repUserid;
		}

		public String getRepUserName() {
			return repUserName;
		}

		public void setRepUserName(String repUserName) {
			this.repUserName = repUserName;
		}

		public String getRepContent() {
			return repContent;
		}

		public void setRepContent(String repContent) {
			this.repContent = repContent;
		}

		public void setRepWhoId(String repWhoId) {
			this.repWhoId = repWhoId;
		}

		public String getRepWhoName() {
			return repWhoName;
		}

		public void setRepWhoName(String repWhoName) {
			this.repWhoName = repWhoName;
		}
	}

	public String getComId() {
		return comId;
	}

	public void setComId(String comId) {
		this.comId = comId;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getUser_avatar() {
		return user_avatar;
	}

	public void setUser_avatar(String user_avatar) {
		this.user_avatar = user_avatar;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getEvaluation() {
		return evaluation;
	}

	public void setEvaluation(String evaluation) {
		this.evaluation = evaluation;
	}

	public String getEva_time() {
		return eva_time;
	}

	public void setEva_time(String eva_time) {
		this.eva_time = eva_time;
	}

	public double getScore() {
		return score;
	}

	public void setScore(double score) {
		this.score = score;
	}

	public int getIs_anonymous() {
		return is_anonymous;
	}

	public void setIs_anonymous(int is_anonymous) {
		this.is_anonymous = is_anonymous;
	}

	public List<Images> getImages() {
		return images;
	}

	public void setImages(List<Images> images) {
		this.images = images;
	}

	public List<ReplyCom> getReps() {
		return reps;
	}

	public void setReps(List<ReplyCom> reps) {
		this.reps = reps;
	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}
}
