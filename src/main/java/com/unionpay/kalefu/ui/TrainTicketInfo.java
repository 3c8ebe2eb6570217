/*
 * Holds one train of a ticket search in final fields, all set once by the constructor.
 */
package com.unionpay.kalefu.ui;

/**
 * One train of the search result: times, train, stations, duration and, per seat class, its name,
 * price and availability flag (1 = tickets left).
 */
final class TrainTicketInfo {
    final ListTrainTicket owner;
    final String departTime;
    final String arriveTime;
    final String trainType;
    final String trainNo;
    final String departStation;
    final String arriveStation;
    final String duration;
    /**
     * The arrays are stored as passed, not copied, so later changes the caller makes to them show
     * here too.
     */
    final String[] seatNames;
    final String[] seatPrices;
    /**
     * Availability entries are boxed Doubles and may be null, so compare them with intValue or
     * equals, not ==.
     */
    final Double[] seatAvailable;

    TrainTicketInfo(ListTrainTicket owner, String departTime, String arriveTime, String trainType, String trainNo,
            String departStation, String arriveStation, String duration, String[] seatNames, String[] seatPrices,
            Double[] seatAvailable) {
        this.owner = owner;
        this.departTime = departTime;
        this.arriveTime = arriveTime;
        this.trainType = trainType;
        this.trainNo = trainNo;
        this.departStation = departStation;
        this.arriveStation = arriveStation;
        this.duration = duration;
        this.seatNames = seatNames;
        this.seatPrices = seatPrices;
        this.seatAvailable = seatAvailable;
    }
}
