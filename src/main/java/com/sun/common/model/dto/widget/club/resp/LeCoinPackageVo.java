/*
 * Serializable record of one purchasable coin package, read and written through fastjson. It holds
 * BigDecimal prices beside a preformatted price string and currency fields, names and descriptions
 * in two languages, a product id and type, and a selection flag for the UI. inputTv, an Android
 * TextView, is marked so that fastjson leaves it out. The other fields are plain values with
 * matching getters and setters and no checks, so nulls pass straight through.
 */
package com.sun.common.model.dto.widget.club.resp;

import android.widget.TextView;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.math.BigDecimal;

public class LeCoinPackageVo implements Serializable {
    private static final long serialVersionUID = 1L;
	private Integer id;
	/**
	 * Both amounts are BigDecimal, which avoids binary rounding. Nothing here links price,
	 * originalPrice and the displayPrice string, so each must be set on its own.
	 */
	private BigDecimal price;
	private BigDecimal originalPrice;
	private Integer parValue;
	private String channel;
	private String name;
	private String nameEn;
	/**
	 * Primitive, so it starts false and never holds null. The accessors are named isCheck and
	 * setCheck, which under bean naming gives a property called check, not isCheck.
	 */
	private boolean isCheck;
	/**套餐描述*/
	private String recommend;
	/**套餐描述英文*/
	private String recommendEn;

	private String  gpProductId;
	private String  gpProductType;
	private String currency;
	private String currencySymbol;
	private String displayPrice;
	/**
	 * With serialize set to false, fastjson skips this view reference when it writes the package
	 * to JSON. The field only holds a link from this package to a text view on screen.
	 */
	@JSONField( serialize = false)
	private TextView inputTv;

	public String getChannel() {
		return channel;
	}

	public String getCurrency() {
		return this.currency;
	}

	public String getCurrencySymbol() {
		return this.currencySymbol;
	}

	public String getDisplayPrice() {
		return this.displayPrice;
	}

	public String getGpProductId() {
		return gpProductId;
	}

	public String getGpProductType() {
		return gpProductType;
	}

	public Integer getId() {
		return id;
	}

	public TextView getInputTv() {
		return inputTv;
	}

	public String getName() {
		return name;
	}

	public String getNameEn() {
		return nameEn;
	}

	public BigDecimal getOriginalPrice() {
		return originalPrice;
	}

	public Integer getParValue() {
		return parValue;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public String getRecommend() {
		return recommend;
	}

	public String getRecommendEn() {
		return recommendEn;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setChannel( String channel ) {
		this.channel = channel;
	}

	/**
	 * Writes the isCheck field. The parameter is named check, following the bean property name.
	 */
	public void setCheck( boolean check ) {
		this.isCheck = check;
	}

	public void setCurrency( String currency ) {
		this.currency = currency;
	}

	public void setCurrencySymbol( String currencySymbol ) {
		this.currencySymbol = currencySymbol;
	}

	public void setDisplayPrice( String displayPrice ) {
		this.displayPrice = displayPrice;
	}

	public void setGpProductId( String gpProductId ) {
		this.gpProductId = gpProductId;
	}

	public void setGpProductType( String gpProductType ) {
		this.gpProductType = gpProductType;
	}

	public void setId( Integer id ) {
		this.id = id;
	}

	/**
	 * Only stores the reference. Because of the annotation above the field, the value set here
	 * never shows up in fastjson output.
	 */
	public void setInputTv( TextView inputTv ) {
		this.inputTv = inputTv;
	}

	public void setName( String name ) {
		this.name = name;
	}

	public void setNameEn( String nameEn ) {
		this.nameEn = nameEn;
	}

	public void setOriginalPrice( BigDecimal originalPrice ) {
		this.originalPrice = originalPrice;
	}

	public void setParValue( Integer parValue ) {
		this.parValue = parValue;
	}

	/**
	 * Replaces only price. originalPrice and displayPrice keep their old values and must be
	 * updated separately if they are to match.
	 */
	public void setPrice( BigDecimal price ) {
		this.price = price;
	}

	public void setRecommend( String recommend ) {
		this.recommend = recommend;
	}

	public void setRecommendEn( String recommendEn ) {
		this.recommendEn = recommendEn;
	}
}
