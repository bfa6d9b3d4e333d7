-- Archive RDB for MariaDB or MySQL: the tables of web.archive.model.Archive and EngineStatistics,
-- oper.employee_v of Archive.getUserFullName, and the anonymous user of archive.properties.
-- Load: mysql -h 127.0.0.1 -u root < archive/src/main/sql/schema.sql
CREATE DATABASE IF NOT EXISTS archive;
USE archive;

CREATE TABLE IF NOT EXISTS smpl_eng (
  eng_id INT NOT NULL PRIMARY KEY,
  name VARCHAR(100) NOT NULL,
  descr VARCHAR(100),
  url VARCHAR(100)
);

CREATE TABLE IF NOT EXISTS chan_grp (
  grp_id INT NOT NULL PRIMARY KEY,
  name VARCHAR(100) NOT NULL,
  descr VARCHAR(100),
  eng_id INT NOT NULL
);

CREATE TABLE IF NOT EXISTS smpl_mode (
  smpl_mode_id INT NOT NULL PRIMARY KEY,
  name VARCHAR(100) NOT NULL,
  descr VARCHAR(100)
);

CREATE TABLE IF NOT EXISTS retent (
  retent_id INT NOT NULL PRIMARY KEY,
  descr VARCHAR(255) NOT NULL
);

CREATE TABLE IF NOT EXISTS channel (
  channel_id INT NOT NULL PRIMARY KEY,
  name VARCHAR(100) NOT NULL,
  descr VARCHAR(100),
  grp_id INT NULL,
  smpl_mode_id INT NOT NULL,
  smpl_val DOUBLE,
  smpl_per DOUBLE,
  retent_id INT NOT NULL,
  retent_val DOUBLE,
  INDEX (name),
  INDEX (grp_id)
);

CREATE TABLE IF NOT EXISTS severity (
  severity_id INT NOT NULL PRIMARY KEY,
  name VARCHAR(100) NOT NULL
);

CREATE TABLE IF NOT EXISTS status (
  status_id INT NOT NULL PRIMARY KEY,
  name VARCHAR(100) NOT NULL
);

CREATE TABLE IF NOT EXISTS sample (
  channel_id INT NOT NULL,
  smpl_time DATETIME NOT NULL,
  nanosecs INT NOT NULL DEFAULT 0,
  severity_id INT NOT NULL,
  status_id INT NOT NULL,
  num_val INT,
  float_val DOUBLE,
  str_val VARCHAR(120),
  INDEX (channel_id, smpl_time)
);

-- Elements of a waveform after the first, which stands in sample
CREATE TABLE IF NOT EXISTS ARRAY_VAL (
  CHANNEL_ID INT NOT NULL,
  SMPL_TIME DATETIME NOT NULL,
  SEQ_NBR INT NOT NULL,
  FLOAT_VAL DOUBLE,
  PRIMARY KEY (CHANNEL_ID, SMPL_TIME, SEQ_NBR)
);

CREATE DATABASE IF NOT EXISTS oper;
CREATE TABLE IF NOT EXISTS oper.employee_v (
  user_id VARCHAR(30) NOT NULL PRIMARY KEY,
  pref_first_nm VARCHAR(60),
  pref_last_nm VARCHAR(60)
);

-- Anonymous user of archive.properties, for the servlets
CREATE USER IF NOT EXISTS 'report'@'127.0.0.1' IDENTIFIED BY 'report';
GRANT SELECT ON archive.* TO 'report'@'127.0.0.1';
GRANT SELECT ON oper.* TO 'report'@'127.0.0.1';
