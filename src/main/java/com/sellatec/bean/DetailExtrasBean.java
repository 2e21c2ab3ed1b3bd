/*
 * Holds a document entry with training, user, audit and share ids, a local save path and a learned
 * flag. equals and hashCode both depend on the same five fields: name, trainingId, url, title and
 * userId. Beans that differ only in docId, state or savePath therefore count as one in sets and
 * maps.
 */
package com.sellatec.bean;

import java.io.Serializable;

public class DetailExtrasBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String docId, title, trainingId, userId, auditId, url;
	public String state, shareId;
	public int type;
	public String createtime;
	public boolean isSavePath = false;
	public String savePath;
	public String name;
    public boolean isLearned = false;
    public String modiRoleName;

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        } else if (this == o) {
            return true;
        } else if (getClass() != o.getClass()) {
            return false;
        }

        DetailExtrasBean sBean = (DetailExtrasBean) o;
        return (name.equals(sBean.name) && trainingId.equals(sBean.trainingId) && url.equals(sBean.url) &&
                title.equals(sBean.title) && userId.equals(sBean.userId));
    }

    @Override
    public int hashCode() {
        // Mixes the five equality fields by multiplying by 31 at each step and counts a null field
        // as 0; with only userId set, the result is userId.hashCode(), because each earlier 0
        // times 31 stays 0.
        int result = name == null ? 0 : name.hashCode();
        result = 31 * result + (trainingId == null ? 0 : trainingId.hashCode());
        result = 31 * result + (url == null ? 0 : url.hashCode());
        result = 31 * result + (title == null ? 0 : title.hashCode());
        result = 31 * result + (userId == null ? 0 : userId.hashCode());
        return result;
    }

	@Override
	public String toString() {
		return "ExtrasBean [docId=" + docId + ", title=" + title + ", trainingId=" + trainingId + ", userId=" + userId + ",auditId=" + auditId + ", url=" + url + ", state=" + state + ", shareId=" + shareId + ", type=" + type
				+ ", createtime=" + createtime + ", isSavePath=" + isSavePath + ", savePath=" + savePath + ", name=" + name + "]";
	}

}
