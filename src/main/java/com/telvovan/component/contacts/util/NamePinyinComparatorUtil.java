/*
 * Orders contacts by their first-letter key, with "@" before every other key and "#" after every
 * other key; all other keys compare as plain strings. compare casts both arguments to
 * ContractsBean, so any other type throws ClassCastException.
 */
package com.telvovan.component.contacts.util;

import com.telvovan.component.contacts.model.ContractsBean;

import java.util.Comparator;

public class NamePinyinComparatorUtil implements Comparator<Object> {


    @Override
    public int compare(Object o1, Object o2)
    {
        ContractsBean first = (ContractsBean) o1;
        ContractsBean second = (ContractsBean) o2;
        int flag = compareByLetter(first, second);

        return flag;
    }

    public int compareByLetter(ContractsBean o1, ContractsBean o2) {
        // Equal keys return 0 first, so two "@" or two "#" entries tie.
        if (o1.getFirstLetter().equals(o2.getFirstLetter()))
            return 0;
        if ((!o1.getFirstLetter().equals("@")) && (!o2.getFirstLetter().equals("#"))) {
            if ((!o1.getFirstLetter().equals("#")) && (!o2.getFirstLetter().equals("@")))
                return o1.getFirstLetter().compareTo(o2.getFirstLetter());

            return 1;
        }

        return -1;
    }


}
