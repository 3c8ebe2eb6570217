package com.unionpay.kalefu.ui;

/**
 * A train station city of train_list.txt: its code, name and index group.
 */
final class City {
    final ListTrainCitys owner;
    private String code;
    private String name;
    private String group;

    private City(ListTrainCitys owner) {
        this.owner = owner;
    }

    /**
     * The byte parameter only tells this constructor apart from the private one; its value is
     * ignored.
     */
    City(ListTrainCitys owner, byte unused) {
        this(owner);
    }

    final void setCode(String code) {
        this.code = code;
    }

    final void setName(String name) {
        this.name = name;
    }

    final void setGroup(String group) {
        this.group = group;
    }
}
