/*
 * Connects the host plugin framework's event bus to the AIHelp support SDK. pluginInit reads three
 * config values from HYCenter and registers this object as a listener only when all three are
 * present. onEvent turns two event names into a conversation or an FAQ view. The SDK is set up
 * lazily: the first show call runs initSdk, records the wanted action in pendingAction and
 * returns. onAIHelpInitialized then marks the plugin ready and replays that action.
 */
package com.ralnelia.lohsy.ljsomsh.aihelp

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.ralnelia.lohsy.ljsomsh.EventHandler
import com.ralnelia.lohsy.ljsomsh.HYCenter
import com.ralnelia.lohsy.ljsomsh.HYConstants
import com.ralnelia.lohsy.ljsomsh.HYLog
import com.ralnelia.lohsy.ljsomsh.HYPlugin
import com.ralnelia.lohsy.ljsomsh.PluginEvent
import net.aihelp.config.ConversationConfig
import net.aihelp.config.FaqConfig
import net.aihelp.config.enums.ConversationIntent
import net.aihelp.config.enums.ShowConversationMoment
import net.aihelp.init.AIHelpSupport
import net.aihelp.ui.listener.OnAIHelpInitializedCallback

class Plugin : HYConstants, HYPlugin, EventHandler, OnAIHelpInitializedCallback {
  /**
   * Each of these is set only once pluginInit finds its config value. initSdk reads all three, and
   * it is reached only through events that arrive after pluginInit has set them all and registered
   * the listener.
   */
  private lateinit var mAppId: String
  private lateinit var mAppKey: String
  private lateinit var mDomainName: String
  /**
   * Becomes true only in onAIHelpInitialized; until then every show call starts SDK init instead
   * of showing anything.
   */
  private var initialized: Boolean = false
  // Action to run once the SDK is initialized: 1 = conversation, 2 = FAQs
  private var pendingAction: Int = 0
  /**
   * Holds the last activity taken from an event, so that onAIHelpInitialized can replay the
   * pending action.
   */
  private var activity: Activity? = null

  override fun pluginName(): String {
    return "aihelp"
  }

  override fun pluginId(): String {
    return Plugin::class.java.name
  }

  override fun pluginVersion(): String? {
    return null
  }

  override fun pluginInVersion(): String? {
    return null
  }

  /**
   * The checks run in the order id, key, domain. The first missing or empty value logs and returns
   * false, so fields set before it stay set but no listener is registered.
   */
  override fun pluginInit(aContext: Context?): Boolean {
    val center = HYCenter.shared()
    val appId = center.getValue("dalnelix_aihelp_api_id")
    val appKey = center.getValue("dalnelix_aihelp_api_key")
    val domainName = center.getValue("dalnelix_aihelp_domain_name")
    if (appId == null || appId.isEmpty()) {
      HYLog.info("dalnelix:aihelp app_key == null")
      return false
    }
    this.mAppId = appId
    if (appKey == null || appKey.isEmpty()) {
      HYLog.info("dalnelix:aihelp app_key == null")
      return false
    }
    this.mAppKey = appKey
    if (domainName == null || domainName.isEmpty()) {
      HYLog.info("dalnelix:aihelp domain_name == null")
      return false
    }
    this.mDomainName = domainName
    return registerListener()
  }

  override fun pluginActivated(aContext: Context?): Boolean {
    return false
  }

  override fun pluginDeactivated(aContext: Context?): Boolean {
    return false
  }

  override fun pluginNewIntent(aActivity: Activity?, aIntent: Intent?): Boolean {
    return false
  }

  override fun pluginActivityResult(aActivity: Activity?, aRequestCode: Int, aResultCode: Int, aData: Intent?): Boolean {
    return false
  }

  override fun pluginDestroy() {
  }

  override fun pluginOnDestroy(aContext: Context?) {
  }

  private fun registerListener(): Boolean {
    HYCenter.shared().addListener(this)
    return true
  }

  /**
   * Returns true only for the two handled names. A null, empty or unknown name gives false, and a
   * null event throws at the !! operator.
   */
  override fun onEvent(event: PluginEvent?): Boolean {
    var result = false
    event!!.name?.takeIf { it.isNotEmpty() }?.apply {
      when (this) {
        "event.platform.aihelp.startConversation" -> {
          // The as cast throws if the argument is absent or is not an Activity.
          activity = event.getArgument("arg_helpshft_activity") as Activity
          showConversation(activity, 30)
          result = true
        }
        "event.platform.aihelp.showHelpCenter" -> {
          activity = event.getArgument("arg_helpshft_activity") as Activity
          showFaqs(activity, 30)
          result = true
        }
        else -> result = false
      }
    }
    return result
  }

  /**
   * Runs pendingAction now that the SDK is ready, always with level 30; a value of 0 replays
   * nothing.
   */
  override fun onAIHelpInitialized() {
    initialized = true
    when(pendingAction) {
      1 -> this.showConversation(this.activity, 30)
      2 -> this.showFaqs(this.activity, 30)
    }

  }

  private fun initSdk() {
    val app = HYCenter.shared().getApplication()
    AIHelpSupport.init(app, this.mAppKey, this.mDomainName, this.mAppId)
    AIHelpSupport.setOnAIHelpInitializedCallback(this)
  }

  fun showConversation(activity: Activity?, vipLevel: Int) {
    if (!initialized) {
      HYLog.info("AIHelp:showConversation mIsinit == false")
      initSdk()
      this.pendingAction = 1
      return
    }
    val conversationConfig = ConversationConfig.Builder()
    // With the level 30 that onEvent passes, this branch picks bot support with a human button. A
    // level of exactly 50 matches neither branch and keeps the builder's defaults.
    if (21 <= vipLevel && vipLevel <= 49) {
      conversationConfig.setConversationIntent(ConversationIntent.BOT_SUPPORT)
      conversationConfig.setAlwaysShowHumanSupportButtonInBotPage(true)
    } else if (vipLevel > 50) {
      conversationConfig.setConversationIntent(ConversationIntent.HUMAN_SUPPORT)
      conversationConfig.setWelcomeMessage("THIS IS YOUR SPECIAL WELCOME MESSAGE")
    }
    AIHelpSupport.showConversation(conversationConfig.build())
    // Cleared so that a later init callback does not replay this action.
    pendingAction = 0
  }

  fun showFaqs(activity: Activity?, vipLevel: Int) {
    if (!initialized) {
      initSdk()
      pendingAction = 2
      HYLog.info("AIHelp:showFAQs mIsinit == false")
      return
    }

    val conversationConfigBuilder = ConversationConfig.Builder()
    val faqConfigBuilder = FaqConfig.Builder()

    // For example, 10 offers the conversation only after an FAQ is marked unhelpful. 30 always
    // offers it as bot support with a human button, and 50 or more always offers human support.
    when {
      vipLevel < 20 ->
        faqConfigBuilder.setShowConversationMoment(ShowConversationMoment.AFTER_MARKING_UNHELPFUL)
      vipLevel < 50 -> {
        faqConfigBuilder.setShowConversationMoment(ShowConversationMoment.ALWAYS)
        conversationConfigBuilder.setAlwaysShowHumanSupportButtonInBotPage(true)
        faqConfigBuilder.setConversationConfig(conversationConfigBuilder.build())
      }
      else -> {
        faqConfigBuilder.setShowConversationMoment(ShowConversationMoment.ALWAYS)
        conversationConfigBuilder.setConversationIntent(ConversationIntent.HUMAN_SUPPORT)
        conversationConfigBuilder.setWelcomeMessage("THIS IS YOUR SPECIAL WELCOME MESSAGE")
        faqConfigBuilder.setConversationConfig(conversationConfigBuilder.build())
      }
    }
    AIHelpSupport.showAllFAQSections(faqConfigBuilder.build())
    pendingAction = 0
  }
}
