/*
 * Holds a description plus six numbered title/content text pairs for a travel deal. Unlike the
 * DraroRioEntity subclasses beside it, it extends no base class and has no Parcel support. It
 * therefore carries only these thirteen strings and cannot be written to a Parcel as it stands.
 */
package com.wellabex.commonentities;

public class TravelDealDetails {
	private String description;
	/**
	 * Each box is a title field and a content field sharing a number from 01 to 06. Setting one
	 * half leaves the other null until its own setter runs.
	 */
	private String box01Title;
	private String box01Content;
	private String box02Title;
	private String box02Content;
	private String box03Title;
	private String box03Content;
	private String box04Title;
	private String box04Content;
	private String box05Title;
	private String box05Content;
	private String box06Title;
	private String box06Content;
	
	/**
	 * Every field starts as null, and each getter returns null until its setter has been called.
	 * Nothing counts, orders or validates the boxes, so callers address them only by their fixed
	 * numbers.
	 */
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public String getBox01Title() {
		return box01Title;
	}
	public void setBox01Title(String box01Title) {
		this.box01Title = box01Title;
	}
	
	public String getBox01Content() {
		return box01Content;
	}
	public void setBox01Content(String box01Content) {
		this.box01Content = box01Content;
	}
	
	public String getBox02Title() {
		return box02Title;
	}
	public void setBox02Title(String box02Title) {
		this.box02Title = box02Title;
	}
	
	public String getBox02Content() {
		return box02Content;
	}
	public void setBox02Content(String box02Content) {
		this.box02Content = box02Content;
	}
	
	public String getBox03Title() {
		return box03Title;
	}
	public void setBox03Title(String box03Title) {
		this.box03Title = box03Title;
	}
	
	public String getBox03Content() {
		return box03Content;
	}
	public void setBox03Content(String box03Content) {
		this.box03Content = box03Content;
	}
	
	public String getBox04Title() {
		return box04Title;
	}
	public void setBox04Title(String box04Title) {
		this.box04Title = box04Title;
	}
	
	public String getBox04Content() {
		return box04Content;
	}
	public void setBox04Content(String box04Content) {
		this.box04Content = box04Content;
	}
	
	public String getBox05Title() {
		return box05Title;
	}
	public void setBox05Title(String box05Title) {
		this.box05Title = box05Title;
	}
	
	public String getBox05Content() {
		return box05Content;
	}
	public void setBox05Content(String box05Content) {
		this.box05Content = box05Content;
	}
	
	public String getBox06Title() {
		return box06Title;
	}
	public void setBox06Title(String box06Title) {
		this.box06Title = box06Title;
	}
	
	public String getBox06Content() {
		return box06Content;
	}
	public void setBox06Content(String box06Content) {
		this.box06Content = box06Content;
	}
}
