CREATE TABLE IF NOT EXISTS accounts (
    id BIGSERIAL PRIMARY KEY,
    created_by BIGINT,
    modified_by BIGINT,
    deleted BOOLEAN NOT NULL DEFAULT false,
    name VARCHAR(255),
    user_team_id BIGINT,
    description TEXT,
    poc VARCHAR(255),
    email VARCHAR(255),
    allow_only_for_user_teams TEXT,
    parent_items TEXT,
    item_type VARCHAR(50),
    type VARCHAR(20),
    source VARCHAR(20),
    ext_account_id VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS invoices (
    id BIGSERIAL PRIMARY KEY,
    created_by BIGINT,
    modified_by BIGINT,
    deleted BOOLEAN NOT NULL DEFAULT false,
    invoice_number VARCHAR(64),
    total_amount DOUBLE PRECISION,
    paid_amount DOUBLE PRECISION,
    invoice_month_year TIMESTAMP,
    additional_items TEXT,
    type VARCHAR(20),
    rate_per_user DOUBLE PRECISION,
    approved_by BIGINT,
    closed_by BIGINT,
    name VARCHAR(255),
    description TEXT,
    users_map TEXT,
    invoice_date_time TIMESTAMP,
    revised_invoice_date_time TIMESTAMP,
    status VARCHAR(20)
);

-- Written by another part of the program; read here only.
CREATE TABLE IF NOT EXISTS employees (
    id BIGSERIAL PRIMARY KEY,
    created_by BIGINT,
    modified_by BIGINT,
    deleted BOOLEAN NOT NULL DEFAULT false,
    created_at TIMESTAMP NOT NULL DEFAULT now(),
    email VARCHAR(255),
    emp_code VARCHAR(64),
    user_team_id BIGINT,
    test_user BOOLEAN,
    ext_leave_sync_enabled BOOLEAN NOT NULL DEFAULT false
);

CREATE TABLE IF NOT EXISTS employee_leave_transactions (
    id BIGSERIAL PRIMARY KEY,
    created_by BIGINT,
    modified_by BIGINT,
    deleted BOOLEAN NOT NULL DEFAULT false,
    employee_code VARCHAR(64),
    employee_id BIGINT,
    user_team_id BIGINT,
    leave_type_code VARCHAR(64),
    leave_type_description VARCHAR(255),
    application_from_date VARCHAR(10),
    application_to_date VARCHAR(10),
    start_date_shift VARCHAR(64),
    end_date_shift VARCHAR(64),
    status VARCHAR(64),
    number_of_days VARCHAR(16),
    remarks TEXT,
    reason TEXT,
    leave_transaction_id BIGINT,
    applied_date VARCHAR(32),
    sync BOOLEAN NOT NULL DEFAULT false
);

CREATE TABLE IF NOT EXISTS task_activities (
    id BIGSERIAL PRIMARY KEY,
    created_by BIGINT,
    modified_by BIGINT,
    deleted BOOLEAN NOT NULL DEFAULT false,
    name VARCHAR(255),
    status VARCHAR(20),
    task_type VARCHAR(20),
    task_activity_type VARCHAR(20),
    in_progress_comment TEXT,
    completion_comment TEXT,
    est_start_time TIMESTAMP,
    actual_start_time TIMESTAMP,
    actual_end_time TIMESTAMP,
    duration_in_mins INTEGER,
    recorded_start_time TIMESTAMP,
    recorded_end_time TIMESTAMP,
    employee_id BIGINT,
    user_team_id BIGINT,
    assigned_by BIGINT,
    leave_transaction_ext_id BIGINT
);

CREATE TABLE IF NOT EXISTS feedback_templates (
    id BIGSERIAL PRIMARY KEY,
    created_by BIGINT,
    modified_by BIGINT,
    deleted BOOLEAN NOT NULL DEFAULT false,
    name VARCHAR(255),
    description TEXT,
    feedback_type VARCHAR(64),
    user_team_id BIGINT,
    active BOOLEAN,
    status VARCHAR(64)
);
