/*
 * Mutable holder for a batch-wise content response: a list of BatchesItem entries plus a name, a
 * file count and organisation and folder ids, each read and written through its own getter and
 * setter, with toString printing every field on one line.
 */
package com.talnenia.connect.model.content;

import java.util.List;

public class RespBatchWiseContent{

	private List<BatchesItem> batches;

	private String name;

	/**
	 * An int, so it reads 0 until setFiles is called, while the other fields stay null until set.
	 */
	private int files;

	private String orgId;

	private String folderId;

	public void setBatches(List<BatchesItem> batches){
		this.batches = batches;
	}

	public List<BatchesItem> getBatches(){
		return batches;
	}

	public void setName(String name){
		this.name = name;
	}

	public String getName(){
		return name;
	}

	public void setFiles(int files){
		this.files = files;
	}

	public int getFiles(){
		return files;
	}

	public void setOrgId(String orgId){
		this.orgId = orgId;
	}

	public String getOrgId(){
		return orgId;
	}

	public void setFolderId(String folderId){
		this.folderId = folderId;
	}

	public String getFolderId(){
		return folderId;
	}

	/**
	 * Every value is wrapped in single quotes, the int and the list included, and a null field
	 * prints as the text null.
	 */
	@Override
 	public String toString(){
		return 
			"RespBatchWiseContent{" + 
			"batches = '" + batches + '\'' + 
			",name = '" + name + '\'' + 
			",files = '" + files + '\'' + 
			",orgId = '" + orgId + '\'' + 
			",folderId = '" + folderId + '\'' + 
			"}";
		}
}
