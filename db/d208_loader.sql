-- Loader database of the d208 declarations (PostgreSQL): the tables and the D208_loader functions that
-- the DbAccessImpl classes call. Each function is (OUT message varchar, OUT level integer, then the
-- values in the order that DbAccessImpl binds them); level 0 is success.
-- The rows of one declaration are tied through two settings of the connection: the declaration being
-- loaded (d208_loader.declaratie), made by whichever row comes first, and its last op1 (d208_loader.op1).
-- end_declaratie records the validation code on that declaration and closes it.

CREATE SCHEMA d208_loader;

CREATE TABLE d208_loader.declaratie (
  id serial PRIMARY KEY,
  luna varchar, an varchar, d_rec varchar, notificare varchar,
  nume_declar varchar, prenume_declar varchar, functie_declar varchar,
  cui varchar, den varchar, adresa varchar, telefon varchar, fax varchar, mail varchar,
  nrben varchar, tvals varchar, tvalt varchar, tbaza varchar, tvenit varchar, timp varchar, totalplata_a varchar,
  cod_validare integer
);

CREATE TABLE d208_loader.op1 (
  id serial PRIMARY KEY,
  declaratie_id integer NOT NULL REFERENCES d208_loader.declaratie,
  cif_bv varchar, den_bv varchar, mod_tr varchar, per_di varchar, explicatie varchar, nr_act varchar,
  val_bv varchar, baza_bv varchar, imp_bv varchar, taxe_bv varchar,
  id_tr varchar, taxe_t varchar, vals_t varchar, valt_t varchar, venit_t varchar, notificare varchar
);

CREATE TABLE d208_loader.op10 (
  id serial PRIMARY KEY,
  op1_id integer NOT NULL REFERENCES d208_loader.op1,
  cif_bv varchar, den_bv varchar, cota_bv varchar, venit_bv varchar, imp_bv varchar
);

CREATE TABLE d208_loader.op11 (
  id serial PRIMARY KEY,
  op1_id integer NOT NULL REFERENCES d208_loader.op1,
  cif_cc varchar, den_cc varchar, cota_cc varchar
);

-- The declaration being loaded on this connection; the first call makes its row.
CREATE FUNCTION d208_loader.declaratie_curenta() RETURNS integer LANGUAGE plpgsql AS $$
DECLARE
  v_id integer := nullif(current_setting('d208_loader.declaratie', true), '')::integer;
BEGIN
  IF v_id IS NULL THEN
    INSERT INTO d208_loader.declaratie DEFAULT VALUES RETURNING id INTO v_id;
    PERFORM set_config('d208_loader.declaratie', v_id::text, false);
  END IF;
  RETURN v_id;
END $$;

-- Keeps p_id as the op1 to which the next op10 and op11 rows belong, and answers level 0.
CREATE FUNCTION d208_loader.op1_curent(p_id integer) RETURNS integer LANGUAGE plpgsql AS $$
BEGIN
  PERFORM set_config('d208_loader.op1', p_id::text, false);
  RETURN 0;
END $$;

-- version 0 and 1
CREATE FUNCTION d208_loader.insert_declaratie208(OUT message varchar, OUT level integer,
  p_luna varchar, p_an varchar, p_d_rec varchar, p_nume_declar varchar, p_prenume_declar varchar,
  p_functie_declar varchar, p_cui varchar, p_den varchar, p_adresa varchar, p_telefon varchar, p_fax varchar,
  p_mail varchar, p_nrben varchar, p_tvalt varchar, p_tbaza varchar, p_timp varchar, p_totalplata_a varchar)
LANGUAGE plpgsql AS $$
DECLARE
  v_id integer := d208_loader.declaratie_curenta();
BEGIN
  UPDATE d208_loader.declaratie SET luna = p_luna, an = p_an, d_rec = p_d_rec, nume_declar = p_nume_declar,
    prenume_declar = p_prenume_declar, functie_declar = p_functie_declar, cui = p_cui, den = p_den,
    adresa = p_adresa, telefon = p_telefon, fax = p_fax, mail = p_mail, nrben = p_nrben, tvalt = p_tvalt,
    tbaza = p_tbaza, timp = p_timp, totalplata_a = p_totalplata_a
  WHERE id = v_id;
  level := 0;
END $$;

CREATE FUNCTION d208_loader.insert_op1(OUT message varchar, OUT level integer,
  p_cif_bv varchar, p_den_bv varchar, p_mod_tr varchar, p_explicatie varchar, p_val_bv varchar,
  p_baza_bv varchar, p_imp_bv varchar, p_taxe_bv varchar)
LANGUAGE sql AS $$
  INSERT INTO d208_loader.op1 (declaratie_id, cif_bv, den_bv, mod_tr, explicatie, val_bv, baza_bv, imp_bv, taxe_bv)
  VALUES (d208_loader.declaratie_curenta(), p_cif_bv, p_den_bv, p_mod_tr, p_explicatie, p_val_bv, p_baza_bv,
    p_imp_bv, p_taxe_bv)
  RETURNING NULL::varchar, d208_loader.op1_curent(id);
$$;

CREATE FUNCTION d208_loader.insert_op11(OUT message varchar, OUT level integer, p_cif_cc varchar, p_den_cc varchar)
LANGUAGE sql AS $$
  INSERT INTO d208_loader.op11 (op1_id, cif_cc, den_cc)
  VALUES (current_setting('d208_loader.op1')::integer, p_cif_cc, p_den_cc)
  RETURNING NULL::varchar, 0;
$$;

-- version 1 (and op11 of version 2)
CREATE FUNCTION d208_loader.insert_op1_v1(OUT message varchar, OUT level integer,
  p_cif_bv varchar, p_den_bv varchar, p_mod_tr varchar, p_per_di varchar, p_explicatie varchar,
  p_val_bv varchar, p_baza_bv varchar, p_imp_bv varchar, p_taxe_bv varchar)
LANGUAGE sql AS $$
  INSERT INTO d208_loader.op1 (declaratie_id, cif_bv, den_bv, mod_tr, per_di, explicatie, val_bv, baza_bv,
    imp_bv, taxe_bv)
  VALUES (d208_loader.declaratie_curenta(), p_cif_bv, p_den_bv, p_mod_tr, p_per_di, p_explicatie, p_val_bv,
    p_baza_bv, p_imp_bv, p_taxe_bv)
  RETURNING NULL::varchar, d208_loader.op1_curent(id);
$$;

CREATE FUNCTION d208_loader.insert_op11_v1(OUT message varchar, OUT level integer,
  p_cif_cc varchar, p_den_cc varchar, p_cota_cc varchar)
LANGUAGE sql AS $$
  INSERT INTO d208_loader.op11 (op1_id, cif_cc, den_cc, cota_cc)
  VALUES (current_setting('d208_loader.op1')::integer, p_cif_cc, p_den_cc, p_cota_cc)
  RETURNING NULL::varchar, 0;
$$;

-- version 2
CREATE FUNCTION d208_loader.insert_declaratie208_v2(OUT message varchar, OUT level integer,
  p_luna varchar, p_an varchar, p_d_rec varchar, p_notificare varchar, p_nume_declar varchar,
  p_prenume_declar varchar, p_functie_declar varchar, p_cui varchar, p_den varchar, p_adresa varchar,
  p_telefon varchar, p_fax varchar, p_mail varchar, p_nrben varchar, p_tvalt varchar, p_tbaza varchar,
  p_timp varchar, p_totalplata_a varchar)
LANGUAGE plpgsql AS $$
DECLARE
  v_id integer := d208_loader.declaratie_curenta();
BEGIN
  UPDATE d208_loader.declaratie SET luna = p_luna, an = p_an, d_rec = p_d_rec, notificare = p_notificare,
    nume_declar = p_nume_declar, prenume_declar = p_prenume_declar, functie_declar = p_functie_declar,
    cui = p_cui, den = p_den, adresa = p_adresa, telefon = p_telefon, fax = p_fax, mail = p_mail,
    nrben = p_nrben, tvalt = p_tvalt, tbaza = p_tbaza, timp = p_timp, totalplata_a = p_totalplata_a
  WHERE id = v_id;
  level := 0;
END $$;

CREATE FUNCTION d208_loader.insert_op1_v2(OUT message varchar, OUT level integer,
  p_cif_bv varchar, p_den_bv varchar, p_mod_tr varchar, p_per_di varchar, p_explicatie varchar,
  p_nr_act varchar, p_val_bv varchar, p_baza_bv varchar, p_imp_bv varchar, p_taxe_bv varchar)
LANGUAGE sql AS $$
  INSERT INTO d208_loader.op1 (declaratie_id, cif_bv, den_bv, mod_tr, per_di, explicatie, nr_act, val_bv,
    baza_bv, imp_bv, taxe_bv)
  VALUES (d208_loader.declaratie_curenta(), p_cif_bv, p_den_bv, p_mod_tr, p_per_di, p_explicatie, p_nr_act,
    p_val_bv, p_baza_bv, p_imp_bv, p_taxe_bv)
  RETURNING NULL::varchar, d208_loader.op1_curent(id);
$$;

-- version 3
CREATE FUNCTION d208_loader.insert_declaratie208_v3(OUT message varchar, OUT level integer,
  p_luna varchar, p_an varchar, p_d_rec varchar, p_nume_declar varchar, p_prenume_declar varchar,
  p_functie_declar varchar, p_cui varchar, p_den varchar, p_adresa varchar, p_telefon varchar, p_fax varchar,
  p_mail varchar, p_nrben varchar, p_tvals varchar, p_tvalt varchar, p_tvenit varchar, p_timp varchar,
  p_totalplata_a varchar)
LANGUAGE plpgsql AS $$
DECLARE
  v_id integer := d208_loader.declaratie_curenta();
BEGIN
  UPDATE d208_loader.declaratie SET luna = p_luna, an = p_an, d_rec = p_d_rec, nume_declar = p_nume_declar,
    prenume_declar = p_prenume_declar, functie_declar = p_functie_declar, cui = p_cui, den = p_den,
    adresa = p_adresa, telefon = p_telefon, fax = p_fax, mail = p_mail, nrben = p_nrben, tvals = p_tvals,
    tvalt = p_tvalt, tvenit = p_tvenit, timp = p_timp, totalplata_a = p_totalplata_a
  WHERE id = v_id;
  level := 0;
END $$;

CREATE FUNCTION d208_loader.insert_op1_v3(OUT message varchar, OUT level integer,
  p_id_tr varchar, p_nr_act varchar, p_mod_tr varchar, p_explicatie varchar, p_taxe_t varchar,
  p_vals_t varchar, p_valt_t varchar, p_venit_t varchar, p_notificare varchar)
LANGUAGE sql AS $$
  INSERT INTO d208_loader.op1 (declaratie_id, id_tr, nr_act, mod_tr, explicatie, taxe_t, vals_t, valt_t,
    venit_t, notificare)
  VALUES (d208_loader.declaratie_curenta(), p_id_tr, p_nr_act, p_mod_tr, p_explicatie, p_taxe_t, p_vals_t,
    p_valt_t, p_venit_t, p_notificare)
  RETURNING NULL::varchar, d208_loader.op1_curent(id);
$$;

CREATE FUNCTION d208_loader.insert_op10_v3(OUT message varchar, OUT level integer,
  p_cif_bv varchar, p_den_bv varchar, p_cota_bv varchar, p_venit_bv varchar, p_imp_bv varchar)
LANGUAGE sql AS $$
  INSERT INTO d208_loader.op10 (op1_id, cif_bv, den_bv, cota_bv, venit_bv, imp_bv)
  VALUES (current_setting('d208_loader.op1')::integer, p_cif_bv, p_den_bv, p_cota_bv, p_venit_bv, p_imp_bv)
  RETURNING NULL::varchar, 0;
$$;

CREATE FUNCTION d208_loader.insert_op11_v3(OUT message varchar, OUT level integer,
  p_cif_cc varchar, p_den_cc varchar, p_cota_cc varchar)
LANGUAGE sql AS $$
  SELECT * FROM d208_loader.insert_op11_v1(p_cif_cc, p_den_cc, p_cota_cc);
$$;

-- every version: records the validation code (the number of errors) and closes the declaration
CREATE FUNCTION d208_loader.end_declaratie(OUT message varchar, OUT level integer, p_cod_validare integer)
LANGUAGE plpgsql AS $$
DECLARE
  v_id integer := d208_loader.declaratie_curenta();
BEGIN
  UPDATE d208_loader.declaratie SET cod_validare = p_cod_validare WHERE id = v_id;
  PERFORM set_config('d208_loader.declaratie', '', false);
  PERFORM set_config('d208_loader.op1', '', false);
  level := 0;
END $$;
