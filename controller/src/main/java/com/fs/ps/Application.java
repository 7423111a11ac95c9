/*
 * Boot entry point that starts the Spring application and wires the components found under
 * com.fs.ps.
 */
package com.fs.ps;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class Application {

    public static void main(final String[] args) {
        SpringApplication.run(Application.class, args);
    }
}
