/*
 * Adapts callbacks from the channel layer's ChannelListener into calls on a single
 * DeviceController, translating the channel's enums into the controller package's own types of the
 * same names. Each callback runs on the caller's thread and ends in at most one handle method;
 * enum values with no mapping are dropped without reaching the handler. Some values are merged on
 * the way, so two channel errors share one controller code and some approval results are never
 * reported. Besides the handler, the only state kept is the closed flag, which markClosed and
 * markStopped both set.
 */
package com.bbpos.controller;

import com.bbpos.channel.BatteryLevel;
import com.bbpos.channel.CardReadResult;
import com.bbpos.channel.ChannelListener;
import com.bbpos.channel.DisplayMessage;
import com.bbpos.channel.EmvResult;
import com.bbpos.channel.ErrorCode;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

final class EventForwarder implements ChannelListener {

   /**
    * Receives every forwarded call. It is assigned once in the constructor and never null-checked,
    * so a null handler makes any callback that forwards throw NullPointerException.
    */
   private DeviceController handler;
   /**
    * Nothing in this class sets it back to false. It is protected, so other classes in the package
    * can read it.
    */
   protected boolean closed = false;

   protected EventForwarder(DeviceController handler) {
      this.handler = handler;
   }

@Override
   public final void onDeviceReady() {
      handler.handleDeviceReady();
   }

@Override
   public final void onBatteryLevel(BatteryLevel level) {
      // Channel and controller each define a BatteryLevel enum, so the target is fully qualified.
      // Any level other than LOW or CRITICALLY_LOW matches no case and is not forwarded.
      switch(level) {
      case LOW:
         handler.handleBatteryLevel(com.bbpos.controller.BatteryLevel.LOW);
         break;
      case CRITICALLY_LOW:
         handler.handleBatteryLevel(com.bbpos.controller.BatteryLevel.CRITICALLY_LOW);
         break;
      }
   }

@Override
   public final void onCardEvent(CardReadResult event, Hashtable<String, String> info) {
      EventType eventType;
      // Unlisted results hit default and return before the handler is called, so handleCardEvent
      // only receives one of the seven mapped types.
      switch(event) {
      case BAD_SWIPE:
         eventType = EventType.BAD_SWIPE;
         break;
      case ICC:
         eventType = EventType.ICC;
         break;
      case MCR:
         eventType = EventType.MCR;
         break;
      case NOT_ICC:
         eventType = EventType.NOT_ICC;
         break;
      case MAG_HEAD_FAIL:
         eventType = EventType.MAG_HEAD_FAIL;
         break;
      case TAP_CARD_DETECTED:
         eventType = EventType.TAP_CARD_DETECTED;
         break;
      // NO_CARD is still forwarded, as EventType.NONE, together with the info table, instead of
      // being dropped.
      case NO_CARD:
         eventType = EventType.NONE;
         break;
      default:
         return;
      }
      handler.handleCardEvent(eventType, info);
   }

@Override
   public final void onTransactionStatus(DisplayMessage status) {
      // Each status maps to the PromptType constant with the same name. There is no default
      // branch, so a status without a case here is ignored.
      switch(status) {
      case AMOUNT:
         handler.handlePrompt(PromptType.AMOUNT);
         break;
      case AMOUNT_OK_OR_NOT:
         handler.handlePrompt(PromptType.AMOUNT_OK_OR_NOT);
         break;
      case APPROVED:
         handler.handlePrompt(PromptType.APPROVED);
         break;
      case CALL_YOUR_BANK:
         handler.handlePrompt(PromptType.CALL_YOUR_BANK);
         break;
      case CANCEL_OR_ENTER:
         handler.handlePrompt(PromptType.CANCEL_OR_ENTER);
         break;
      case CARD_ERROR:
         handler.handlePrompt(PromptType.CARD_ERROR);
         break;
      case DECLINED:
         handler.handlePrompt(PromptType.DECLINED);
         break;
      case ENTER_AMOUNT:
         handler.handlePrompt(PromptType.ENTER_AMOUNT);
         break;
      case ENTER_PIN:
         handler.handlePrompt(PromptType.ENTER_PIN);
         break;
      case INCORRECT_PIN:
         handler.handlePrompt(PromptType.INCORRECT_PIN);
         break;
      case INSERT_CARD:
         handler.handlePrompt(PromptType.INSERT_CARD);
         break;
      case NOT_ACCEPTED:
         handler.handlePrompt(PromptType.NOT_ACCEPTED);
         break;
      case PIN_OK:
         handler.handlePrompt(PromptType.PIN_OK);
         break;
      case PLEASE_WAIT:
         handler.handlePrompt(PromptType.PLEASE_WAIT);
         break;
      case PROCESSING_ERROR:
         handler.handlePrompt(PromptType.PROCESSING_ERROR);
         break;
      case REMOVE_CARD:
         handler.handlePrompt(PromptType.REMOVE_CARD);
         break;
      case USE_CHIP_READER:
         handler.handlePrompt(PromptType.USE_CHIP_READER);
         break;
      case USE_MAG_STRIPE:
         handler.handlePrompt(PromptType.USE_MAG_STRIPE);
         break;
      case TRY_AGAIN:
         handler.handlePrompt(PromptType.TRY_AGAIN);
         break;
      case REFER_TO_YOUR_PAYMENT_DEVICE:
         handler.handlePrompt(PromptType.REFER_TO_YOUR_PAYMENT_DEVICE);
         break;
      case TRANSACTION_TERMINATED:
         handler.handlePrompt(PromptType.TRANSACTION_TERMINATED);
         break;
      case TRY_ANOTHER_INTERFACE:
         handler.handlePrompt(PromptType.TRY_ANOTHER_INTERFACE);
         break;
      case ONLINE_REQUIRED:
         handler.handlePrompt(PromptType.ONLINE_REQUIRED);
         break;
      case PROCESSING:
         handler.handlePrompt(PromptType.PROCESSING);
         break;
      case WELCOME:
         handler.handlePrompt(PromptType.WELCOME);
     	 break;
      case PRESENT_ONLY_ONE_CARD:
         handler.handlePrompt(PromptType.PRESENT_ONLY_ONE_CARD);
         break;
      case CAPK_LOADING_FAILED:
         handler.handlePrompt(PromptType.CAPK_LOADING_FAILED);
         break;
      case LAST_PIN_TRY:
         handler.handlePrompt(PromptType.LAST_PIN_TRY);
         break;
      case INSERT_OR_TAP_CARD:
         handler.handlePrompt(PromptType.INSERT_OR_TAP_CARD);
         break;
      case SELECT_ACCOUNT:
         handler.handlePrompt(PromptType.SELECT_ACCOUNT);
         break;
      case APPROVED_PLEASE_SIGN:
         handler.handlePrompt(PromptType.APPROVED_PLEASE_SIGN);
         break;
      case TAP_CARD_AGAIN:
         handler.handlePrompt(PromptType.TAP_CARD_AGAIN);
         break;
      case AUTHORISING:
         handler.handlePrompt(PromptType.AUTHORISING);
         break;
      case INSERT_OR_SWIPE_CARD_OR_TAP_ANOTHER_CARD:
         handler.handlePrompt(PromptType.INSERT_OR_SWIPE_CARD_OR_TAP_ANOTHER_CARD);
         break;
      case INSERT_OR_SWIPE_CARD:
      	 handler.handlePrompt(PromptType.INSERT_OR_SWIPE_CARD);
      	 break;
      case MULTIPLE_CARDS_DETECTED:
      	 handler.handlePrompt(PromptType.MULTIPLE_CARDS_DETECTED);
      	 break;
      }
   }

@Override
   public final void onDeviceError(ErrorCode errorCode) {
      // Translates into the controller's own ErrorCode, whose name clashes with the imported
      // channel type, hence the full qualification. Values with no case are not reported.
      switch(errorCode) {
      case CMD_NOT_AVAILABLE:
         handler.handleError(com.bbpos.controller.ErrorCode.CMD_NOT_AVAILABLE);
         break;
      // CMD_NOT_SUPPORT is folded into CMD_NOT_AVAILABLE, so the handler cannot tell the two
      // apart.
      case CMD_NOT_SUPPORT:
         handler.handleError(com.bbpos.controller.ErrorCode.CMD_NOT_AVAILABLE);
         break;
      case COMM_ERROR:
         handler.handleError(com.bbpos.controller.ErrorCode.COMM_ERROR);
         break;
      case CRC_ERROR:
         handler.handleError(com.bbpos.controller.ErrorCode.CRC_ERROR);
         break;
      case DEVICE_BUSY:
         handler.handleError(com.bbpos.controller.ErrorCode.DEVICE_BUSY);
         break;
      case INPUT_INVALID:
         handler.handleError(com.bbpos.controller.ErrorCode.INPUT_INVALID);
         break;
      case TIMEOUT:
         handler.handleError(com.bbpos.controller.ErrorCode.TIMEOUT);
         break;
      case UNKNOWN:
         handler.handleError(com.bbpos.controller.ErrorCode.UNKNOWN);
         break;
      case VOLUME_WARNING_NOT_ACCEPTED:
         handler.handleError(com.bbpos.controller.ErrorCode.VOLUME_WARNING_NOT_ACCEPTED);
         break;
      // WAITING_FOR_DEVICE is reported with the same DEVICE_BUSY code as a busy device.
      case WAITING_FOR_DEVICE:
        handler.handleError(com.bbpos.controller.ErrorCode.DEVICE_BUSY); 
        break;
      case FAIL_TO_START_AUDIO:
        // The static useRemoteReader flag is cleared before the handler is told, so the handler already
        // sees it as false while handling FAIL_TO_START_AUDIO. This case is last, so it has no
        // break and does not fall into anything.
        DeviceController.useRemoteReader = false;
        handler.handleError(com.bbpos.controller.ErrorCode.FAIL_TO_START_AUDIO);
      }
   }

@Override
   public final void onApprovalResult(EmvResult r) {
      // Starts as null, but every path that reaches the handler call assigns it first. Both
      // default and the NOT_ACCEPTED case return before it is used.
      InfoHolder infoHolder = null;
      // Apart from the exit cases, each EmvResult maps to the InfoHolder constant of the same
      // name.
      switch(r) {
      case APPLICATION_BLOCKED:
         infoHolder = com.bbpos.controller.InfoHolder.APPLICATION_BLOCKED;
         break;
      case APPROVED:
         infoHolder = com.bbpos.controller.InfoHolder.APPROVED;
         break;
      case CANCEL:
         infoHolder = com.bbpos.controller.InfoHolder.CANCEL;
         break;
      case CAPK_FAIL:
         infoHolder = com.bbpos.controller.InfoHolder.CAPK_FAIL;
         break;
      case CARD_BLOCKED:
         infoHolder = com.bbpos.controller.InfoHolder.CARD_BLOCKED;
         break;
      case CARD_NOT_SUPPORTED:
         infoHolder = com.bbpos.controller.InfoHolder.CARD_NOT_SUPPORTED;
         break;
      case CONDITION_NOT_SATISFIED:
         infoHolder = com.bbpos.controller.InfoHolder.CONDITION_NOT_SATISFIED;
         break;
      case DECLINED:
         infoHolder = com.bbpos.controller.InfoHolder.DECLINED;
         break;
      case DEVICE_ERROR:
         infoHolder = com.bbpos.controller.InfoHolder.DEVICE_ERROR;
         break;
      case ICC_CARD_REMOVED:
         infoHolder = com.bbpos.controller.InfoHolder.ICC_CARD_REMOVED;
         break;
      case INVALID_ICC_DATA:
         infoHolder = com.bbpos.controller.InfoHolder.INVALID_ICC_DATA;
         break;
      case MISSING_MANDATORY_DATA:
         infoHolder = com.bbpos.controller.InfoHolder.MISSING_MANDATORY_DATA;
         break;
      case NOT_ACCEPTED:
      	 infoHolder = com.bbpos.controller.InfoHolder.DECLINED;
      	 // NOT_ACCEPTED is not reported to the controller
      	 return;
      case NOT_ICC:
         infoHolder = com.bbpos.controller.InfoHolder.NOT_ICC;
         break;
      case NO_EMV_APPS:
         infoHolder = com.bbpos.controller.InfoHolder.NO_EMV_APPS;
         break;
      case TERMINATED:
         infoHolder = com.bbpos.controller.InfoHolder.TERMINATED;
         break;
      default:
         return;
      }
      // Each forwarded result comes with a new, empty Hashtable, so no tag data reaches the
      // handler through this path.
      handler.handleTransactionResult(infoHolder, new Hashtable<String, String>());
   }

/**
 * From here on, each callback hands its arguments to the matching handle method (onX to handleX)
 * unchanged. The exceptions are onDataList, which casts, and onApduResponse and onAtrResponse,
 * which unpack a Hashtable.
 */
@Override
   public final void onMessage(String message) {
      handler.handleMessage(message);
   }

@Override
   public final void onDataReceived(Hashtable<String, String> tags) {
      handler.handleDataReceived(tags);
   }

@Override
   public final void onDataList(List<String> tags) {
      // The channel must pass an ArrayList or a subclass of it; any other List implementation
      // makes this cast throw ClassCastException.
      handler.handleDataList((ArrayList<String>) tags);
   }

@Override
   public final void onFlag(boolean flag) {
      handler.handleFlag(flag);
   }

@Override
   public final void onFlagMessage(boolean flag, String message) {
      handler.handleFlagMessage(flag, message);
   }

@Override
   public final void onApduResponse(boolean success, Hashtable<String, String> apduResponse) {
      // The table must hold both keys. A missing or non-decimal apduLength makes parseInt throw
      // NumberFormatException: "12" gives 12, but "0C" or a null value fails. A missing apdu is
      // passed on as null.
      String apdu = apduResponse.get("apdu");
      int apduLength = Integer.parseInt(apduResponse.get("apduLength"));
      handler.handleApduResponse(success, apdu, apduLength);
   }

@Override
   public final void onStop() {
      handler.handleStop();
   }

@Override
   public final void onHashtableData(Hashtable<String, String> data) {
      handler.handleHashtableData(data);
   }

@Override
   public final void onText(String text) {
      handler.handleText(text);
   }

@Override
   public final void onBoolState(boolean state) {
      handler.handleBoolState(state);
   }

@Override
   public final void onAtrResponse(boolean success, Hashtable<String, String> atrResponse) {
      // Unpacked like onApduResponse, with the same NumberFormatException rule for atrLength. A
      // missing atr or ksn is passed on as null.
      String atr = atrResponse.get("atr");
      int atrLength = Integer.parseInt(atrResponse.get("atrLength"));
      String ksn = atrResponse.get("ksn");
      // The handler takes ksn before atr, the reverse of the order in which they are read above.
      handler.handleAtrResponse(success, ksn, atr, atrLength);
   }

@Override
   public final void onReset() {
      handler.handleReset();
   }

@Override
   public final void onStatusText(String message) {
      handler.handleStatusText(message);
   }

@Override
   public final void onIndexedData(Hashtable<Integer, String> data) {
      handler.handleIndexedData(data);
   }

@Override
   public final void onEnabledState(boolean state) {
      handler.handleEnabledState(state);
   }

@Override
   public final void onStart() {
      handler.handleStart();
   }

@Override
   public final void onDisplayText(String message) {
      handler.handleDisplayText(message);
   }

@Override
   public final void onClear() {
      handler.handleClear();
   }

@Override
   public final void onErrorText(String message) {
      handler.handleErrorText(message);
   }

@Override
   public final void onClose() {
      handler.handleClose();
   }

@Override
   public final void onWarningText(String message) {
      handler.handleWarningText(message);
   }

@Override
   public final void onFinish() {
      handler.handleFinish();
   }

/**
 * Has the same effect as markStopped. Calling either one again leaves closed true and changes
 * nothing else.
 */
@Override
   public final void markClosed() {
      closed = true;
   }
   
/**
 * Sets the same flag as markClosed, so after either call the forwarder cannot tell whether it was
 * stopped or closed.
 */
@Override 
   public final void markStopped() {
      closed = true;
   }
}
