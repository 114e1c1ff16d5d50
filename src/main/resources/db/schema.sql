-- MariaDB schema of the sentence store (SentenceInfo.toDB, AbstractInfo.toDB, CorefInfo.toDB and
-- the classes they call). Ids are auto-increment keys; child rows point at their parent's id.

create table if not exists sentence_info (
  id int auto_increment primary key,
  doc_idx int not null,
  file_info_id int not null,
  sent_idx int not null,
  place_idx int not null,
  frame varchar(255),
  lu varchar(255),
  lu_id varchar(255),
  descr text
);

create table if not exists text_info (
  id int auto_increment primary key,
  si_id int not null,
  type varchar(16) not null,
  idx int not null,
  text text
);

create table if not exists label_info (
  id int auto_increment primary key,
  si_id int not null,
  fe varchar(255),
  fe_type varchar(255),
  start int not null,
  end int not null,
  fg_color varchar(32),
  bg_color varchar(32)
);

create table if not exists ie_frame (
  id int auto_increment primary key,
  si_id int not null,
  nom varchar(255),
  pattern text,
  matched text
);

create table if not exists ie_frame_slot (
  id int auto_increment primary key,
  ie_frame_id int not null,
  value text,
  gf_type varchar(255),
  sem_type varchar(255)
);

create table if not exists named_entity (
  id int auto_increment primary key,
  si_id int not null,
  type varchar(255),
  start int not null,
  end int not null,
  status varchar(64)
);

create table if not exists abstract_info (
  id int auto_increment primary key,
  di_id int not null,
  notes text
);

create table if not exists ab_sent_info (
  id int auto_increment primary key,
  di_id int not null,
  tidx int not null,
  sentence text
);

create table if not exists coref_info (
  id int auto_increment primary key,
  di_id int not null,
  idx int not null
);

create table if not exists coref_part_info (
  id int auto_increment primary key,
  ci_id int not null,
  type varchar(32),
  abstract_idx int,
  sentence_idx int,
  start int,
  end int,
  fg_color varchar(32),
  bg_color varchar(32),
  text_st text
);
