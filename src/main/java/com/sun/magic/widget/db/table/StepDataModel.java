/*
 * Holds one row of step data in boxed fields with plain getters and setters, so any field may be
 * null and stays null through binding and loading. StepDataModel_Table maps it to the `step_data2`
 * table.
 */
package com.sun.magic.widget.db.table;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class StepDataModel extends BaseModel {
	/**
	 * Public because StepDataModel_Table reads and assigns the key directly; it is null on a new
	 * object until a key is set.
	 */
	public Integer _id;
	private String data_type;
	private String date_str;
	private Integer date_int;
	private Long date_long;
	private Integer step;
	private Integer totalStep;
	/**
	 * Must be non-null before saving, since `step_data2` declares this column NOT NULL ON CONFLICT
	 * FAIL.
	 */
	private Long createtime;
	private Long updatetime;

	public Long getCreatetime() {
		return createtime;
	}

	public String getData_type() {
		return data_type;
	}

	public Integer getDate_int() {
		return date_int;
	}

	public Long getDate_long() {
		return date_long;
	}

	public String getDate_str() {
		return date_str;
	}

	public Integer getStep() {
		return step;
	}

	public Integer getTotalStep() {
		return totalStep;
	}

	public Long getUpdatetime() {
		return updatetime;
	}

	public Integer get_id() {
		return _id;
	}

	public void setCreatetime(Long createtime) {
		this.createtime = createtime;
	}

	public void setData_type(String data_type) {
		this.data_type = data_type;
	}

	public void setDate_int(Integer date_int) {
		this.date_int = date_int;
	}

	public void setDate_long(Long date_long) {
		this.date_long = date_long;
	}

	public void setDate_str(String date_str) {
		this.date_str = date_str;
	}

	public void setStep(Integer step) {
		this.step = step;
	}

	public void setTotalStep(Integer totalStep) {
		this.totalStep = totalStep;
	}

	public void setUpdatetime(Long updatetime) {
		this.updatetime = updatetime;
	}

	public void set_id(Integer _id) {
		this._id = _id;
	}
}
