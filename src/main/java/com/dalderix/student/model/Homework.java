package com.dalderix.student.model;

import java.io.Serializable;

/**
 * ExaminationActivity reads it from its "obj" extra and uses nothing of it.
 */
public class Homework implements Serializable {
}
