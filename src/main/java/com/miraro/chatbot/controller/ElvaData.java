/*
 * Gives the chatbot FAQ access over section and FAQ data sources. Every read returns null until
 * saveAllData sets the controller's hasSaveFaq flag. saveAllData replaces all stored sections from
 * a JSON array.
 */
package com.miraro.chatbot.controller;

import com.miraro.chatbot.db.FaqDAO;
import com.miraro.chatbot.db.FaqsDataSource;
import com.miraro.chatbot.db.SectionDAO;
import com.miraro.chatbot.db.SectionsDataSource;
import com.miraro.chatbot.db.model.Faq;
import com.miraro.chatbot.db.model.Section;

import java.util.List;

import org.json.JSONArray;

public class ElvaData { 
	private FaqDAO faqDAO;
	private SectionDAO sectionDAO;
	
	
	
	/**
	 * An exception here is swallowed and leaves the DAO fields null.
	 */
	public ElvaData(){
		try {
			faqDAO = new FaqsDataSource();
			sectionDAO = new SectionsDataSource();
		} catch (Exception e) {

		}
	}
	
	
	public List<Section> getAllSection(){
		
		if(!ElvaServiceController.getInstance().hasSaveFaq){
			return null;
		}
		
		return sectionDAO.getAllSections();
	}
	
	
	public Section getSection(String sectionId){
		
		if(!ElvaServiceController.getInstance().hasSaveFaq){
			return null;
		}
		
		return sectionDAO.getSection(sectionId);
	}
	
	
	public List<Faq> getFaqListBySectionId(String sectionId){
		
		if(!ElvaServiceController.getInstance().hasSaveFaq){
			return null;
		}
		return faqDAO.getFaqsForSection(sectionId);
		
	}
	
	public Faq getFaq(String faqId){
		
		if(!ElvaServiceController.getInstance().hasSaveFaq){
			return null;
		}
		return faqDAO.getFaq(faqId);
	}
	
	public Faq getFaqByPublishId(String publishId){
		
		if(!ElvaServiceController.getInstance().hasSaveFaq){
			return null;
		}
		return faqDAO.getFaqByPublishId(publishId);
	}
	
	/**
	 * 利用faq的ishelpfull標記，記錄使用者是否覺得此faq有幫助到他。
	 * @param faqId
	 * @param isHelpFull
	 */
	public void  setIsHelpFull(String faqId ,boolean isHelpFull){
		// Unlike the readers, this does not check hasSaveFaq.
		faqDAO.updateIsHelpFull(isHelpFull,faqId);
		
		
	}
	
	/**
	 * 存檔
	 * @param faqData
	 */
	public void saveAllData(JSONArray faqData){
		// Clearing first means the new array fully replaces old sections; the flag is set only
		// after storeSections returns.
		sectionDAO.clearSectionsData();
		sectionDAO.storeSections(faqData);
		ElvaServiceController.getInstance().hasSaveFaq = true;
	}

}
