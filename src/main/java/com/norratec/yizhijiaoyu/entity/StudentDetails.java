/*
 * Empty class with no fields or methods; it only names a type.
 */
package com.norratec.yizhijiaoyu.entity;

public class StudentDetails {

}
