/*
 * Holds the six values the student lists show for each student, with a getter for each. Gson
 * stores and restores the saved list of students by reading and writing these fields.
 */
package com.dalderix.student.model;

/**
 * One student of the account, as the student lists show it. Gson saves and reloads the list.
 */
public class StudentListData {
    String studentId, photo, surname, name, gr_number, roll_number;

    public StudentListData(String studentId, String photo, String surname, String name, String gr_number, String roll_number) {
        this.studentId = studentId;
        this.photo = photo;
        this.surname = surname;
        this.name = name;
        this.gr_number = gr_number;
        this.roll_number = roll_number;
    }

    /**
     * The whole profile as the server sends it; the lists keep what they show.
     */
    public StudentListData(String studentId, String photo, String surname, String name, String gr_number, String roll_number,
                           String date_of_birth, String className, String gender, String cast, String father_name, String mother_name,
                           String address, String user_id, String transportation_id, String student_id, String standard, String division,
                           String stream, String email, String mobile, String vehicle_no, String registration_no, String route,
                           String pickup_time, String drop_time, String driver_name, String driver_mobilenumber, String teacher_name,
                           String teacher_id) {
        // Only the first six arguments are kept. Every other profile value passed to this
        // constructor is dropped here, so Gson saves and restores just these six fields.
        this(studentId, photo, surname, name, gr_number, roll_number);
    }

    public String getStudentId() {
        return studentId;
    }

    public String getPhoto() {
        return photo;
    }

    public String getSurname() {
        return surname;
    }

    public String getName() {
        return name;
    }

    public String getGr_number() {
        return gr_number;
    }

    public String getRoll_number() {
        return roll_number;
    }
}
