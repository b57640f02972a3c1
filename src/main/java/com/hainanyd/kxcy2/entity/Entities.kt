/*
 * Holders that JSON video and idiom lists parse into.
 */
package com.hainanyd.kxcy2.entity

class SimpleVideoBean(val id: String = "", var url: String = "", var thumb: String = "")

class VideoList : ArrayList<SimpleVideoBean>()

// cy.json 中的成语
class MarketList : ArrayList<String>()
